/*
 * Receives the response to the offer wall request sent by OfferwallManager and turns newly earned
 * currency into game balance. Each callback first hides the loading tank message. On success the
 * XML is parsed, and the first two currency elements are read as running bucks and coins totals.
 * Only the part above the totals already stored in UserManager is credited, so the same response
 * received twice credits nothing the second time. When anything is credited, the stored totals are
 * raised, a popup reports the amounts, and the user record is updated.
 */
package com.dalrinor.tapfish.offerwall;

import android.view.View;

import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.common.parserUtil.XMLParser;
import com.dalrinor.gapi.common.parserUtil.XMLParserUtil;
import com.dalrinor.gapi.common.util.Constants;
import com.dalrinor.gapi.common.webfetcher.WebFetcher;
import com.dalrinor.gapi.common.webfetcher.WebFetcherInterface;
import com.dalrinor.tapfish.LoadingWindow;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.SocialManager;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.user.UserManager;

import java.io.InputStream;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class OfferwallCallbackListner implements WebFetcherInterface
{

  @Override
  public void onCancel(WebFetcher fetcher)
  {
    TapFishActivity.getActivity().showLoadingTankMessage(View.GONE);
  }

  @Override
  public void onError(WebFetcher fetcher, Constants.StatusType statusType, String message)
  {
    TapFishActivity.getActivity().showLoadingTankMessage(View.GONE);
  }

  @Override
  public void onSuccess(WebFetcher fetcher, InputStream inputStream)
  {
    TapFishActivity.getActivity().showLoadingTankMessage(View.GONE);
    // Processing is skipped while the neighbor view or loading window is up, the same condition
    // OfferwallManager checks. The stored totals stay untouched, so the reward is still credited
    // by a later fetch.
    if (SocialManager.getInstance().neighborShowing || LoadingWindow.getInstance().isShowing() || inputStream == null)
      return;
    try
    {
      XMLParser parser = new XMLParser(inputStream);
      // The stream is closed as soon as the parser has been built from it.
      inputStream.close();
      if (parser.getDocument() == null || parser.getDocument().getDocumentElement() == null)
        return;
      NodeList nl = parser.getDocument().getDocumentElement().getElementsByTagName("currency");
      if (nl == null)
        return;
      long bucks = 0;
      long coins = 0;
      boolean completed = false;
      // Only the first two currency elements are read, each as either bucks or coins. A second
      // element of the same kind overwrites the first, and other kinds are ignored. item returns
      // null past the end, so missing elements leave their amount at 0.
      Element element = (Element) nl.item(0);
      if (element != null)
      {
        if (XMLParserUtil.getStrValue(element, "currency").equals("bucks"))
          bucks = TapFishUtil.parseLong(XMLParserUtil.getStrValue(element, "value"));
        else if (XMLParserUtil.getStrValue(element, "currency").equals("coins"))
          coins = TapFishUtil.parseLong(XMLParserUtil.getStrValue(element, "value"));
      }
      element = (Element) nl.item(1);
      if (element != null)
      {
        if (XMLParserUtil.getStrValue(element, "currency").equals("bucks"))
          bucks = TapFishUtil.parseLong(XMLParserUtil.getStrValue(element, "value"));
        else if (XMLParserUtil.getStrValue(element, "currency").equals("coins"))
          coins = TapFishUtil.parseLong(XMLParserUtil.getStrValue(element, "value"));
      }

      /** update game bucks **/
      long gameBucks = bucks - UserManager.getInstance().userCompletedOffersBucks;
      // Example: a server total of 150 with 100 stored credits 50 and stores 150. A server total
      // at or below the stored one credits nothing and leaves the stored total as it is.
      if (gameBucks > 0)
      {
        UserManager.getInstance().gameBucks += gameBucks;
        UserManager.getInstance().userCompletedOffersBucks = bucks;
        UserManager.getInstance().updateGameBucks();
        completed = true;
      }

      /** update game coins **/
      long gameCoins = coins - UserManager.getInstance().userCompletedOffersCoins;
      // Coins follow the same delta rule against userCompletedOffersCoins.
      if (gameCoins > 0)
      {
        UserManager.getInstance().gameCoins += gameCoins;
        UserManager.getInstance().userCompletedOffersCoins = coins;
        UserManager.getInstance().updateGameCoins();
        completed = true;
      }

      if (completed)
      {
        OfferWallPopUp offerWall = new OfferWallPopUp();
        // The popup gets the deltas, not the totals. A delta of zero or less is left out of its
        // text because show names only positive amounts.
        offerWall.show(gameBucks, gameCoins);
        // The user record is updated once, after both currencies are applied.
        UserManager.getInstance().updateUser();
      }
    }
    catch (Exception ex)
    {
      GapiLog.e("OfferwallCallbackListner", ex);
    }
  }
}
