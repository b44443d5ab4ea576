/*
 * Extends the store model factory so that Cursor rows become StoreVirtualItem objects and
 * StoreVirtualItemBreededProxy objects with their price maps, and proxies also get parent
 * coordinates and time to adulthood. The instantiate overrides supply the concrete types that the
 * fill overrides later cast their targets to, so each pair must stay matched. Each fill override
 * calls the parent fill first and then sets its own fields.
 */
package com.dalrinor.tapfish;

import android.database.Cursor;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.bean.StoreVirtualItemBreededProxy;
import com.dalrinor.gapi.common.util.GapiStringMap;
import com.dalrinor.gapi.gamestore.models.GapiModelFactory;
import com.dalrinor.gapi.gamestore.models.IStoreItemModel;
import com.dalrinor.gapi.gamestore.models.StoreItemModel;
import com.dalrinor.gapi.gamestore.models.StoreModel;

public class TapFishModelFactory extends GapiModelFactory {

  @Override
  public StoreModel createStoreModel(Cursor cursor){
	  // The model comes back exactly as the parent built it, whatever its name.
	  StoreModel storeModel = super.createStoreModel(cursor);
	  if(storeModel!=null && storeModel.getName().equalsIgnoreCase("newevent")){
	  }
	  return storeModel;
}
  
  @Override
  protected StoreItemModel instantiateStoreItemModel() {
    return new StoreVirtualItem();
  }
  
  @Override
  protected IStoreItemModel instantiateStoreItemModelProxy() {

    return new StoreVirtualItemBreededProxy();
  }

  @Override
  protected void fillStoreItemModel(IStoreItemModel target, Cursor cursor) {
    // A null cursor or target leaves the target unfilled, and the parent fill is not called
    // either.
    if (cursor == null || target == null) {
      return;
    }

    super.fillStoreItemModel(target, cursor);

    // The cast holds for targets made by instantiateStoreItemModel.
    StoreVirtualItem storeItem = (StoreVirtualItem) target;

    // column 13 holds the buy prices, column 14 the sell prices
    String buyPricesStr = super.fetchCachedString(cursor, 13);
    String sellPricesStr = super.fetchCachedString(cursor, 14);
    GapiStringMap buyPricesStringMap = new GapiStringMap(buyPricesStr);
    GapiStringMap sellPricesStringMap = new GapiStringMap(sellPricesStr);
    storeItem.setBuyPrice(buyPricesStringMap);
    storeItem.setSellPrice(sellPricesStringMap);
  }

  @Override
  protected void fillStoreItemModelProxy(IStoreItemModel target, Cursor cursor) {
	  super.fillStoreItemModelProxy(target,cursor);
	  StoreVirtualItemBreededProxy proxy = (StoreVirtualItemBreededProxy) target;
	  String[]  columnnames =cursor.getColumnNames();
	   String columnValue = null;
	  
	  columnValue = super.fetchCachedString(cursor, 14);
	  GapiStringMap sellPricesStringMap = new GapiStringMap(columnValue);
	  proxy.setSellPrice(sellPricesStringMap);

	  // Columns are matched by name, so a missing column just leaves that proxy field unset.
	  for(int i =0;i < columnnames.length;i++){
	   String columnname = columnnames[i];
	   int index = cursor.getColumnIndex(columnname);
	   if(columnname.equals("_parentx")){
		   columnValue = super.fetchCachedString(cursor, index);
		   // Short.parseShort throws NumberFormatException for text outside -32768 to 32767 (for
		   // example "40000") and for null.
		   proxy.setParentX(Short.parseShort(columnValue));
	   }
	   if(columnname.equals("_parenty")){
		   columnValue = super.fetchCachedString(cursor, index);
		   proxy.setParentY(Short.parseShort(columnValue));
	   }
	   if(columnname.equals("_timetoadulthood")){
		   columnValue = super.fetchCachedString(cursor, index);
		   // The time to adulthood is kept as raw text, unparsed.
		   proxy.setTimeToAdultHood(columnValue);
	   }
	  }
    
  }
}
