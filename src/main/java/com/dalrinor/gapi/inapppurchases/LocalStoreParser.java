/*
 * Reads an XML store description bundled in the app's assets and builds a LocalStore object tree
 * from it with the standard DOM parser. parseDefaultLocalStore opens the asset through
 * readAssetsLLocalStore, hands the stream to parse, and closes the stream afterwards. parse walks
 * the localstore root, then each virtualitems group, each category inside it, and each virtualitem
 * inside that category, filling in images, prices, four point lists and several numeric
 * attributes. Image and thumbnail names are cut at their first dot, and every item takes the type
 * of its enclosing group. Parser configuration, SAX and I/O exceptions are logged and turned into
 * a null result instead of being thrown.
 */
package com.dalrinor.gapi.inapppurchases;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Point;

import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.inapppurchases.bean.Category;
import com.dalrinor.gapi.inapppurchases.bean.Image;
import com.dalrinor.gapi.inapppurchases.bean.LocalStore;
import com.dalrinor.gapi.inapppurchases.bean.Price;
import com.dalrinor.gapi.inapppurchases.bean.TapBirdXmlUtil;
import com.dalrinor.gapi.inapppurchases.bean.VirtualItem;
import com.dalrinor.gapi.inapppurchases.bean.VirtualItems;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Holds only static methods and one constant, so no state is shared between calls.
 */
public class LocalStoreParser {

	/** The Constant fileName. */
	private static final String fileName = "localStore.xml";

	/**
	 * Opens the local store file from the assets.
	 * 
	 * @param c
	 *            the context
	 * 
	 * @return the input stream
	 */

	private static InputStream readAssetsLLocalStore(Context c)
			throws java.io.FileNotFoundException {
		// Stays null if the asset cannot be opened, which sends control to the catch block.
		InputStream stream = null;
		try {
			AssetManager manager = c.getAssets();
			stream = manager.open(fileName);
			// The buffered wrapper is what the caller closes, and closing a BufferedInputStream
			// also closes the asset stream beneath it.
			InputStream bis = new BufferedInputStream(stream);
			return bis;

		} catch (Exception e) {
			// Any exception raised while opening is reported as FileNotFoundException, including a
			// NullPointerException from a null context, so callers handle only that one checked
			// type.
			throw new java.io.FileNotFoundException(fileName
					+ " do not exist.");
		}
	}

	/**
	 * Parses the default local store.
	 * 
	 * @param c
	 *            the context
	 * 
	 * @return the local store
	 */

	public static LocalStore parseDefaultLocalStore(Context c) {
		// Left null when the asset is missing, so the caller receives null in that case.
		LocalStore localStore = null;
		InputStream is = null;
		try {
			// Open the document locally
			is = readAssetsLLocalStore(c);

			// Parse the input
			localStore = parse(is, c);
		} catch (FileNotFoundException fnf) {
			// A missing asset is printed rather than rethrown, and the method returns null.
			fnf.printStackTrace();
		} finally {
			// is stays null when opening failed, so close is attempted only on a stream that was
			// actually opened.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Null if the asset was missing or parse failed; otherwise the store parse built, which
		// may be empty.
		return localStore;
	}

	/**
	 * Parses the local store document.
	 * 
	 * @param is
	 *            the input stream
	 * @param context
	 *            the context
	 * 
	 * @return the local store
	 */
	public static LocalStore parse(InputStream is, Context context) {
		// A new factory is created on every call with default settings, so nothing is reused
		// between parses.
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
				.newInstance();
		// Create the document
		try {
			// Created before parsing so that a document without a localstore element still yields
			// an empty store rather than null.
			LocalStore tapSafariLocalStore = new LocalStore();
			// Get the root item
			Document document;
			DocumentBuilder documentBuilder = documentBuilderFactory
					.newDocumentBuilder();
			document = documentBuilder.parse(is);
			// getElementsByTagName searches the whole document, so the first localstore element is
			// used wherever it sits.
			Node node = document.getElementsByTagName("localstore").item(0);
			// A missing root returns the empty store created above.
			if (node == null || node.getNodeType() != Node.ELEMENT_NODE) {
				return tapSafariLocalStore;
			}
			// Loop through the child elements

			NodeList virtualItemsNodeList = ((Element) node)
					.getElementsByTagName("virtualitems");
			GapiLog.i("TapBird", "" + virtualItemsNodeList.getLength());
			// This first instance is replaced at the start of each loop pass, so it only matters
			// when no virtualitems element exists.
			VirtualItems virtualItems = new VirtualItems();
			for (int virtualItemsCount = 0; virtualItemsCount < virtualItemsNodeList
					.getLength(); virtualItemsCount++) {
				Node onVirtualItemsNode = virtualItemsNodeList
						.item(virtualItemsCount);
				virtualItems = new VirtualItems();

				// The group's type attribute is copied onto every item inside it further down.
				virtualItems
						.setType(TapBirdXmlUtil.getNodeAttributeTrimValue(
								onVirtualItemsNode, "type"));
				GapiLog.i("TapBird", "Type " + virtualItems.getType());

				// getElementsByTagName matches descendants at any depth, not only direct children.
				NodeList categoryNodeList = ((Element) onVirtualItemsNode)
						.getElementsByTagName("category");
				for (int categoryCount = 0; categoryCount < categoryNodeList
						.getLength(); categoryCount++) {
					Element onCategoryListNode = (Element) categoryNodeList
							.item(categoryCount);
					Category category = new Category();

					NodeList idList = onCategoryListNode
							.getElementsByTagName("id");
					// The category id comes from the category element's own id attribute, not from
					// the id children held in idList, so category id="3" yields 3.
					// Integer.parseInt throws NumberFormatException on a missing or non-numeric
					// value, and parse does not catch it.
					if (idList != null) {
						category.setId(Integer
								.parseInt(TapBirdXmlUtil
										.getNodeAttributeTrimValue(
												categoryNodeList
														.item(categoryCount),
												"id")));
						GapiLog.i("TapSafari1", "--------------------------"
								+ category.getId());
					}

					NodeList nameList = onCategoryListNode
							.getElementsByTagName("name");
					if (nameList != null) {
						category.setName(TapBirdXmlUtil
								.getNodeTrimValue(nameList));
						GapiLog.i("TapSafari1", category.getName() + "");
					}

					NodeList displayInStoreList = onCategoryListNode
							.getElementsByTagName("displayinstore");
					if (displayInStoreList != null) {
						// displayinstore text is parsed as an int, with the same
						// NumberFormatException behaviour as the id.
						category.setDisplayInStore(Integer
								.parseInt(TapBirdXmlUtil
										.getNodeTrimValue(displayInStoreList)));
						GapiLog.i("TapSafari1", category.getDisplayInStore()
								+ "");
					}

					NodeList thumbNailImageNode = onCategoryListNode
							.getElementsByTagName("thumbnailimage");
					if (thumbNailImageNode != null) {
						category.setThumbnailImageName(TapBirdXmlUtil
								.getNodeTrimValue(thumbNailImageNode));
						// Drops everything from the first dot on: "parrot.png" becomes "parrot"
						// and "a.b.png" becomes "a"; a name with no dot is kept as is.
						int indx=category.getThumbnailImageName().indexOf(".");
						if(indx!=-1){
						category.setThumbnailImageName(category.getThumbnailImageName().substring(0,indx));
						}
						GapiLog.i("Image", "category  " +category.getThumbnailImageName());
					}

					// Every virtualitem descendant of this category becomes one item in the
					// category's list.
					NodeList virtualItemsList = onCategoryListNode
							.getElementsByTagName("virtualitem");
					for (int virtualItemCount = 0; virtualItemCount < virtualItemsList
							.getLength(); virtualItemCount++) {

						Element onVirtualItemNode = (Element) virtualItemsList
								.item(virtualItemCount);
						VirtualItem virtualItem = new VirtualItem();

						// Relies on the category id having been set above, so that parsing must
						// stay before this loop.
						virtualItem.setCategoryId(category.getId());

						// idList is reused here and now holds the item's id children, whose text,
						// not an attribute, gives the item id.
						idList = onVirtualItemNode.getElementsByTagName("id");
						if (idList != null) {
							virtualItem.setId(Integer
									.parseInt(TapBirdXmlUtil
											.getNodeTrimValue(idList)));
							GapiLog.i("TapSafari1", virtualItem.getId() + "");
						}

						NodeList orderList = onVirtualItemNode
								.getElementsByTagName("order");
						if (orderList != null) {
							// order text is parsed as an int, for example "2" gives 2.
							virtualItem.setOrder(Integer
									.parseInt(TapBirdXmlUtil
											.getNodeTrimValue(orderList)));
							GapiLog.i("TapSafari1", virtualItem.getOrder() + "");
						}

						nameList = onVirtualItemNode
								.getElementsByTagName("name");
						if (nameList != null) {
							virtualItem.setName(TapBirdXmlUtil
									.getNodeTrimValue(nameList));
							GapiLog.i("TapSafari1", virtualItem.getName() + "");
						}

						// images
						NodeList imagesNodeList = onVirtualItemNode
								.getElementsByTagName("images");
						if (imagesNodeList != null) {
							// Only the first images element of the item is read.
							Element onImagesElement = (Element) imagesNodeList
									.item(0);

							NodeList imageNodeList = onImagesElement
									.getElementsByTagName("image");
							for (int imageNodeCount = 0; imageNodeCount < imageNodeList
									.getLength(); imageNodeCount++) {
								Image image = new Image();

								image.setName(TapBirdXmlUtil
										.getNodeTrimValue(imageNodeList
												.item(imageNodeCount)));

								// Same extension stripping as the thumbnail: "egg_01.png" becomes
								// "egg_01".
								int index=image.getName().indexOf(".");
								if(index!=-1){
								image.setName(image.getName().substring(0,
										index));
								}
								GapiLog.i("Image",image.getName() + "");

								// The image type comes from the image element's type attribute,
								// not from its text.
								image.setType(TapBirdXmlUtil
										.getNodeAttributeTrimValue(
												imageNodeList
														.item(imageNodeCount),
												"type"));

								// Images are appended in document order to the list the item owns.
								virtualItem.getImages().add(image);
							}
							GapiLog.i("TapSafari1", "other attributes  "
									+ imageNodeList.getLength());
						}

						// prices
						NodeList pricesNodeList = onVirtualItemNode
								.getElementsByTagName("prices");
						if (pricesNodeList != null) {
							Element onPricesElement = (Element) pricesNodeList
									.item(0);

							NodeList priceNodeList = onPricesElement
									.getElementsByTagName("price");
							for (int priceNodeCount = 0; priceNodeCount < priceNodeList
									.getLength(); priceNodeCount++) {
								Price price = new Price();

								// The price amount is the element text parsed as a float, for
								// example "0.99" gives 0.99f; pricetype and currency are
								// attributes of the same element.
								price.setPrice(Float
										.parseFloat(TapBirdXmlUtil
												.getNodeTrimValue(priceNodeList
														.item(priceNodeCount))));
								price.setPriceType(TapBirdXmlUtil
										.getNodeAttributeTrimValue(
												priceNodeList
														.item(priceNodeCount),
												"pricetype"));
								price.setCurrency(TapBirdXmlUtil
										.getNodeAttributeTrimValue(
												priceNodeList
														.item(priceNodeCount),
												"currency"));

								// Prices are appended in document order.
								virtualItem.getPrice().add(price);
								GapiLog.i("TapSafari1", price.getPrice()
										+ "");
							}
							GapiLog.i("TapSafari1", "other attributes  "
									+ priceNodeList.getLength());
						}

						// pointSets
						NodeList pointSetsNodeList = onVirtualItemNode
								.getElementsByTagName("pointsets");
						if (pointSetsNodeList != null) {
							Element onPointSetsElement = (Element) pointSetsNodeList
									.item(0);
							// Only the first pointsets element is read, and when it is absent the
							// item's pointSets list is left untouched.
							if (onPointSetsElement != null) {
								NodeList pointNodeList = onPointSetsElement
										.getElementsByTagName("point");
								for (int pointSetCount = 0; pointSetCount < pointNodeList
										.getLength(); pointSetCount++) {
									Point point = new Point();
									// Each point takes x and y from integer attributes, so point
									// x="10" y="20" becomes Point(10, 20).
									point.x = Integer
											.parseInt(TapBirdXmlUtil
													.getNodeAttributeTrimValue(
															pointNodeList
																	.item(pointSetCount),
															"x"));
									point.y = Integer
											.parseInt(TapBirdXmlUtil
													.getNodeAttributeTrimValue(
															pointNodeList
																	.item(pointSetCount),
															"y"));
									virtualItem.getPointSets().add(point);

								}
							}
						}
						// nestpoints

						NodeList nestPointsNodeList = onVirtualItemNode
								.getElementsByTagName("nestpoints");
						if (nestPointsNodeList != null) {
							Element onNestPointsElement = (Element) nestPointsNodeList
									.item(0);
							// The nestpoints block follows the same pattern as pointsets: first
							// element only, skipped when absent.
							if (onNestPointsElement != null) {
								NodeList pointNodeList = onNestPointsElement
										.getElementsByTagName("point");
								for (int pointNestCount = 0; pointNestCount < pointNodeList
										.getLength(); pointNestCount++) {
									Point point = new Point();
									point.x = Integer
											.parseInt(TapBirdXmlUtil
													.getNodeAttributeTrimValue(
															pointNodeList
																	.item(pointNestCount),
															"x"));
									point.y = Integer
											.parseInt(TapBirdXmlUtil
													.getNodeAttributeTrimValue(
															pointNodeList
																	.item(pointNestCount),
															"y"));
									virtualItem.getNestPoints().add(point);
								}
							}
						}

						// feeder point

						NodeList feederPointsNodeList = onVirtualItemNode
								.getElementsByTagName("feederpoints");
						if (feederPointsNodeList != null) {
							Element onFeederPointsElement = (Element) feederPointsNodeList
									.item(0);
							// Feeder points use the same first-element and integer x/y attribute
							// handling.
							if (onFeederPointsElement != null) {
								NodeList pointNodeList = onFeederPointsElement
										.getElementsByTagName("point");
								for (int feederPointCount = 0; feederPointCount < pointNodeList
										.getLength(); feederPointCount++) {
									Point point = new Point();
									point.x = Integer
											.parseInt(TapBirdXmlUtil
													.getNodeAttributeTrimValue(
															pointNodeList
																	.item(feederPointCount),
															"x"));
									point.y = Integer
											.parseInt(TapBirdXmlUtil
													.getNodeAttributeTrimValue(
															pointNodeList
																	.item(feederPointCount),
															"y"));
									virtualItem.getFeederPoints().add(point);
								}
							}
						}

						// eggpoints

						NodeList eggPointsNodeList = onVirtualItemNode
								.getElementsByTagName("eggpoints");
						if (eggPointsNodeList != null) {
							Element onEggPointsElement = (Element) eggPointsNodeList
									.item(0);
							// Egg points use the same first-element and integer x/y attribute
							// handling.
							if (onEggPointsElement != null) {
								NodeList pointNodeList = onEggPointsElement
										.getElementsByTagName("point");
								for (int eggPointCount = 0; eggPointCount < pointNodeList
										.getLength(); eggPointCount++) {
									Point point = new Point();
									point.x = Integer
											.parseInt(TapBirdXmlUtil
													.getNodeAttributeTrimValue(
															pointNodeList
																	.item(eggPointCount),
															"x"));
									point.y = Integer
											.parseInt(TapBirdXmlUtil
													.getNodeAttributeTrimValue(
															pointNodeList
																	.item(eggPointCount),
															"y"));
									virtualItem.getEggPoints().add(point);

								}
							}
						}

						// other attributes

						NodeList otherAttributesNodeList = onVirtualItemNode
								.getElementsByTagName("otherattributes");
						// Only the first otherattributes element supplies the numeric fields
						// below.
						Element onOtherAttributesElement = (Element) otherAttributesNodeList
								.item(0);

						// level required

						NodeList levelRequiredNodeList = onOtherAttributesElement
								.getElementsByTagName("levelrequired");
						if (levelRequiredNodeList != null) {
							// A field is set only when its trimmed value is non-null; otherwise
							// the setter is never called and the item keeps whatever value it
							// already had.
							if (TapBirdXmlUtil
									.getNodeTrimValue(levelRequiredNodeList) != null) {
								virtualItem.setLevelRequired(Integer
										.parseInt(TapBirdXmlUtil
												.getNodeTrimValue(levelRequiredNodeList)));
							}

						}

						// trophy required

						NodeList trophyRequiredNodeList = onOtherAttributesElement
								.getElementsByTagName("trophyrequired");
						if (trophyRequiredNodeList != null) {
							if (TapBirdXmlUtil
									.getNodeTrimValue(trophyRequiredNodeList) != null) {
								virtualItem.setTrophyRequired(Integer
										.parseInt(TapBirdXmlUtil
												.getNodeTrimValue(trophyRequiredNodeList)));
							}
						}

						// adult sell price

						NodeList adultSellPriceNodeList = onOtherAttributesElement
								.getElementsByTagName("adultsellprice");
						if (adultSellPriceNodeList != null) {
							if (TapBirdXmlUtil
									.getNodeTrimValue(adultSellPriceNodeList) != null) {
								virtualItem.setAdultSellPrice(Integer
										.parseInt(TapBirdXmlUtil
												.getNodeTrimValue(adultSellPriceNodeList)));
							}
						}

						// time to adulthood

						NodeList timeToAdulthoodNodeList = onOtherAttributesElement
								.getElementsByTagName("timetoadulthood");
						if (timeToAdulthoodNodeList != null) {
							if (TapBirdXmlUtil
									.getNodeTrimValue(timeToAdulthoodNodeList) != null) {
								virtualItem.setTimeToAdulthood(Integer
										.parseInt(TapBirdXmlUtil
												.getNodeTrimValue(timeToAdulthoodNodeList)));
							}
						}

						// special animal

						NodeList specialAnimalNodeList = onOtherAttributesElement
								.getElementsByTagName("specialanimal");
						if (specialAnimalNodeList != null) {
							if (TapBirdXmlUtil
									.getNodeTrimValue(specialAnimalNodeList) != null) {
								virtualItem.setSpecialAnimal(Integer
										.parseInt(TapBirdXmlUtil
												.getNodeTrimValue(specialAnimalNodeList)));
							}
						}

						// can be breeded

						NodeList canBeBreededNodeList = onOtherAttributesElement
								.getElementsByTagName("canbebreeded");
						if (canBeBreededNodeList != null) {
							if (TapBirdXmlUtil
									.getNodeTrimValue(canBeBreededNodeList) != null) {
								virtualItem.setCanbebreeded(Integer
										.parseInt(TapBirdXmlUtil
												.getNodeTrimValue(canBeBreededNodeList)));
							}
						}
						// Set after all other fields from the enclosing group's type attribute, so
						// every item in one group shares a type.
						virtualItem.setType(virtualItems.getType());

						// Assembly runs inside out: item into category, category into group at
						// 505, group into the store at 508.
						category.getVirtualItems().add(virtualItem);

					}

					virtualItems.getCategories().add(category);

				}
				// A group is added only after all its categories are complete.
				tapSafariLocalStore.getVirtualItems().add(virtualItems);
			}

			GapiLog.i("TapBird", "at parsing "
					+ tapSafariLocalStore.getVirtualItems().size());
			// Reached only when parsing completes without an exception.
			return (tapSafariLocalStore);
		} catch (ParserConfigurationException ex) {
			// Exceptions are logged by type name only; the message and stack trace are discarded
			// and control falls through to return null.
			GapiLog.e("TapOut", "ParserConfigurationException");
		} catch (SAXException ex) {
			GapiLog.e("TapOut", "SAXException");
		} catch (java.io.FileNotFoundException ex) {
			// FileNotFoundException must be caught before IOException because it is a subclass,
			// and Java rejects a catch that a superclass catch above it would already cover.
			GapiLog.e("TapOut", "FileNotFoundException");
		} catch (java.io.IOException ex) {
			GapiLog.e("TapOut", "IOException");
		}
		// Null marks a failed parse, which callers can tell apart from the empty store returned
		// when the root is missing.
		return (null);
	}
}
