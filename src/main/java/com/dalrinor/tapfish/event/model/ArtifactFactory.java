/*
 * Turns raw artifact fields into an Artifact. For type "item" the value is resolved into a store
 * virtual item; for any other type the value string is passed through unchanged.
 */
package com.dalrinor.tapfish.event.model;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.tapfish.common.util.TapFishUtil;

import java.util.StringTokenizer;

public class ArtifactFactory
{

	/**
	 * Each id must parse as a short, or NumberFormatException is thrown; the extra true is passed
	 * straight on to TapFishUtil.getVirtualItem.
	 */
	private StoreVirtualItem toVirtualItem( String storeId, String categoryId, String itemId )
	{
		Short store = Short.parseShort( storeId );
		Short category = Short.parseShort( categoryId );
		Short item = Short.parseShort( itemId );

		return TapFishUtil.getVirtualItem( store, category, item, true );
	}

	public Artifact createArtifact( String artifactID, String artifactType, String artifactValue, int points, boolean isSpecialItem )
	{

		Object artifactActualVal = artifactValue;
		// Any case of "item" matches. The value must hold at least three '_'-separated parts, e.g.
		// "2_5_14" gives store 2, category 5, item 14. Fewer parts throw NoSuchElementException,
		// and any further parts are ignored.
		if ( artifactType.equalsIgnoreCase( "item" ) )
		{
			StringTokenizer stringTokenizer = new StringTokenizer( artifactValue );
			String storeId = stringTokenizer.nextToken( "_" );
			String categoryId = stringTokenizer.nextToken( "_" );
			String itemId = stringTokenizer.nextToken( "_" );
			artifactActualVal = toVirtualItem( storeId, categoryId, itemId );
		}

		// The upper-cased type must name an Artifact.Types constant, or valueOf throws
		// IllegalArgumentException.
		return new Artifact( artifactID, artifactActualVal, Artifact.Types.valueOf( artifactType.toUpperCase() ), points, isSpecialItem );
	}
}
