/*
 * Lazily creates one shared instance that asks the game server for the player's awarded offer wall
 * currency and hands the response to OfferwallCallbackListner. The request URL is built once in
 * the constructor from the configured base URL and udid. That URL and the listener are reused for
 * every request.
 */
package com.dalrinor.tapfish.offerwall;

import android.view.View;

import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.webfetcher.WebFetcher;
import com.dalrinor.tapfish.LoadingWindow;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.SocialManager;
import com.dalrinor.tapfish.tutorial.TutorialController;

public class OfferwallManager
{
  /* Reference of OfferwallManager object */
  private static OfferwallManager offerwallManager = null;

  private String offerwallurl = null;
  private OfferwallCallbackListner listner = null;

  private OfferwallManager()
  {
    offerwallurl = GapiConfig.getInstance().getM_TapFish_Base_URL() + "/awardedCurrency?udid=" + GapiConfig.getInstance().udid + "&game=TapFish";
    listner = new OfferwallCallbackListner();
  }

  public static OfferwallManager getInstance()
  {
    if (offerwallManager == null)
      offerwallManager = new OfferwallManager();
    return offerwallManager;
  }

  public void getOfferWallInfo()
  {
    // Calls are serialized on the instance. They do nothing until the tutorial is complete, and
    // nothing while the neighbor view or loading window is showing.
    synchronized (this)
    {
      if (!TutorialController.getInstance().isTutorialComplete())
        return;
      if (SocialManager.getInstance().neighborShowing || LoadingWindow.getInstance().isShowing())
        return;
      // A null fetcher means no request is made, and the loading message is never shown.
      WebFetcher webFetcher = WebFetcher.webFetcherGetRequestWithDelegate(listner, offerwallurl, 0);
      if (webFetcher != null)
      {
        // The loading message shown here is hidden again by whichever listener callback runs.
        TapFishActivity.getActivity().showLoadingTankMessage(View.VISIBLE);
        webFetcher.setTimeout(5);
        webFetcher.startFetchingSynchronously();
      }
    }
  }
}
