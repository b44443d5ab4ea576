package com.dalrinor.tapfish.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.TextView;

import com.dalrinor.gapi.activity.BaseActivity;

/**
 * @Description: This class contains all methods required to synchronise/customize/organise the UI of game
 * like changing the font of text, size of button, it also handles placement of popups etc.  
 *
 */
public class GameUIManager {
    
    /**
     * Both fonts load when the class is first used, so BaseActivity.getContext() must already
     * return a context with assets before any static member is touched.
     */
    public static Typeface fontTypeFace = Typeface.createFromAsset(BaseActivity.getContext().getAssets(), "maft.ttf");
    public static Typeface fontTypeFaceUSerMessage = Typeface.createFromAsset(BaseActivity.getContext().getAssets(), "MARKERFELTWIDE REGULAR.ttf");
    
    //default screen size
    public static float screenWidth = 700;
    public static float screenHeight = 320;

    /**
     * initScreeSize method is used to initialize the width and height field with the actual screen screen size of the device running the app
     * 
     */
    public static void initScreenSize() {
        // The context must be an Activity or this cast throws ClassCastException. Each size passes
        // through a short before being stored as a float.
        screenHeight = (short) ((Activity) BaseActivity.getContext()).getWindow().getWindowManager().getDefaultDisplay().getHeight();
        screenWidth = (short) ((Activity) BaseActivity.getContext()).getWindow().getWindowManager().getDefaultDisplay().getWidth();

        int temp;

        // Swap so that screenWidth is always the longer side whatever the orientation, e.g. a 480
        // x 800 portrait display becomes width 800, height 480.
        if (screenWidth < screenHeight) {
            temp = (int) screenHeight;
            screenHeight = screenWidth;
            screenWidth = temp;

        }

        
    }

    /**
     * This method is used to deteminePositionOfPopUp on screen for a view
     * @param whichSide : zone of the screen the hotspot is in (returned from determineZoneOfScreen())
     * @param popupWindowHeight : popup window height
     * @param popupWindowWidth : popup window width
     * @param mBitmap  : hotspot image
     * @param hSpotXCoord  x cordinate of hotspot
     * @param hSpotYCoord  y cordinate of hotspot
     * @param objectType : type of the tapped object (0 or 1)
     * @param isWasinhibitorClick : whether the popup is shown for an inhibitor click
     * @return  Point of co ordinates (screen) to display
     */
    public Point deteminePositionOfPopUp(int whichSide, float popupWindowHeight, float popupWindowWidth, Bitmap mBitmap,
            float hSpotXCoord, float hSpotYCoord, int objectType, boolean isWasinhibitorClick) {

        Point position = new Point();
        int xCoordinate = 0;
        int yCoordinate = 0;

        // This is the same as isWasinhibitorClick || objectType == 0, so an inhibitor click always
        // uses this layout whatever the object type. A whichSide outside 1..6, or another
        // objectType without an inhibitor click, returns (0, 0).
        if (isWasinhibitorClick || (!isWasinhibitorClick&& objectType == 0)) {

            if (whichSide == 1) {
                // Top zones open below the hotspot's vertical centre. For example, with hotspot x
                // 100, bitmap width 40 and popup width 200, x = 100 + 40 - 50 = 90.
                xCoordinate = (int) (hSpotXCoord + mBitmap.getWidth() - (1 * popupWindowWidth / 4));
                yCoordinate = (int) (hSpotYCoord + mBitmap.getHeight() / 2);
            } else if (whichSide == 2) {

                // The popup's right quarter sits over the hotspot, e.g. popup width 200 gives x =
                // hSpotXCoord - 150.
                xCoordinate = (int) (hSpotXCoord - (3 * popupWindowWidth / 4));
                yCoordinate = (int) (hSpotYCoord + mBitmap.getHeight() / 2);

            } else if (whichSide == 3) {
                // Middle zones put the popup beside the hotspot, centred on it vertically:
                // left-half zones open to the right, right-half zones to the left.
                xCoordinate = (int) (hSpotXCoord + mBitmap.getWidth());
                yCoordinate = (int) (hSpotYCoord + mBitmap.getHeight() / 2 - popupWindowHeight / 2);
            } else if (whichSide == 4) {
                xCoordinate = (int) (hSpotXCoord - popupWindowWidth);
                yCoordinate = (int) (hSpotYCoord + mBitmap.getHeight() / 2 - popupWindowHeight / 2);
            } else if (whichSide == 5) {
                xCoordinate = (int) (hSpotXCoord + mBitmap.getWidth() - (1 * popupWindowWidth / 4));
                // Bottom zones put the popup's lower edge at the hotspot's vertical centre, so it
                // opens upward.
                yCoordinate = (int) (hSpotYCoord + mBitmap.getHeight() / 2 - popupWindowHeight);
            } else if (whichSide == 6) {

                xCoordinate = (int) (hSpotXCoord - (3 * popupWindowWidth / 4));
                yCoordinate = (int) (hSpotYCoord + mBitmap.getHeight() / 2 - popupWindowHeight);

            }
        } else if (objectType == 1) {

            // Every x here is the objectType 0 value minus one bitmap width; y is unchanged. E.g.
            // zone 3 gives hSpotXCoord instead of hSpotXCoord + width.
            if (whichSide == 1) {
                xCoordinate = (int) (hSpotXCoord - popupWindowWidth / 4);
                yCoordinate = (int) (hSpotYCoord + mBitmap.getHeight() / 2);
            } else if (whichSide == 2) {

                xCoordinate = (int) (hSpotXCoord - mBitmap.getWidth() - (3 * popupWindowWidth / 4));
                yCoordinate = (int) (hSpotYCoord + mBitmap.getHeight() / 2);

            } else if (whichSide == 3) {
                xCoordinate = (int) hSpotXCoord;
                yCoordinate = (int) (hSpotYCoord + mBitmap.getHeight() / 2 - popupWindowHeight / 2);
            } else if (whichSide == 4) {
                xCoordinate = (int) (hSpotXCoord - mBitmap.getWidth() - popupWindowWidth);
                yCoordinate = (int) (hSpotYCoord + mBitmap.getHeight() / 2 - popupWindowHeight / 2);
            } else if (whichSide == 5) {
                xCoordinate = (int) (hSpotXCoord - (1 * popupWindowWidth / 4));
                yCoordinate = (int) (hSpotYCoord + mBitmap.getHeight() / 2 - popupWindowHeight);
            } else if (whichSide == 6) {

                xCoordinate = (int) (hSpotXCoord - (3 * popupWindowWidth / 4) - mBitmap.getWidth());
                yCoordinate = (int) (hSpotYCoord + mBitmap.getHeight() / 2 - popupWindowHeight);

            }
        }
        // The float results were already truncated toward zero by the int casts.
        position.set(xCoordinate, yCoordinate);

        return position;
    }

    /**
     * Divides the screen into 6 zones (2 columns by 3 rows) and returns
     * the zone of the screen in which the given point lies
     * 1 and 2 are the top row, 3 and 4 the middle row, 5 and 6 the bottom row
     * (odd numbers on the left half, even numbers on the right half)
     * 
     * @param xCoordinate
     * @param yCoordinate
     * @return
     */

    public int determineZoneOfScreen(float xCoordinate, float yCoordinate) {

        int zone = 0;
        // A point on the vertical midline counts as left, and a point on a row line counts as the
        // upper row. With the 700 x 320 defaults the column split is at 350 and the rows at about
        // 106.7 and 213.3. Points off screen still get a zone, e.g. below the screen gives 5 or 6.
        if ((xCoordinate <= screenWidth / 2) && (yCoordinate <= screenHeight / 3)) {

            zone = 1;
        } else if ((xCoordinate > screenWidth / 2) && (yCoordinate <= screenHeight / 3)) {

            zone = 2;
        } else if ((xCoordinate <= screenWidth / 2) && (yCoordinate <= 2 * screenHeight / 3)) {

            zone = 3;
        } else if ((xCoordinate > screenWidth / 2) && (yCoordinate <= 2 * screenHeight / 3)) {

            zone = 4;
        } else if (xCoordinate <= screenWidth / 2) {

            zone = 5;
        } else {
            zone = 6;
        }
        return zone;
    }

    /**
     * This method returns TypeFace for the dialog texts
     * 
     * @return
     */
    public Typeface getFontTypeFace() {

        // Only this face is re-created when null; getUserMessageTypeFace() has no such fallback.
        if (fontTypeFace == null) {
            fontTypeFace = Typeface.createFromAsset(BaseActivity.getContext().getAssets(), "maft.ttf");
        }
        return fontTypeFace;
    }

    
    public Typeface getUserMessageTypeFace() {
        return fontTypeFaceUSerMessage;
    }
    

    /**
     * This method sets standard button style to buttons in the whole application.
     * 
     * @param buttonObj The button Object which is being passed.
     */
    public void setStandardButton(Button buttonObj, int backgroundImgId) {
        if (buttonObj != null) {
            buttonObj.setBackgroundResource(backgroundImgId);
            buttonObj.setTypeface(getFontTypeFace(), Typeface.NORMAL);
            // setTextSize takes scaled sp units, while setWidth and setHeight take pixels.
            buttonObj.setTextSize(16);
            buttonObj.setWidth(110);
            buttonObj.setHeight(30);
            buttonObj.setPadding(0, 0, 0, 0);

            buttonObj.setTextColor(Color.WHITE);
        }
    }

    /**
     * This method sets type face for default font size on Button
     * 
     * @param buttonObj
     */
    public void setTypeFace(Button buttonObj) {
        // A size of 0 keeps the view's current text size, because only positive sizes are applied.
        setTypeFace(buttonObj, 0);
    }

    /**
     * This method sets type face for any button
     * 
     * @param buttonObj
     * @param sizeForText
     */
    public void setTypeFace(Button buttonObj, int sizeForText) {
        if (buttonObj != null) {
            buttonObj.setTypeface(getFontTypeFace(), Typeface.NORMAL);
            if (sizeForText > 0) {
                buttonObj.setTextSize(sizeForText);
            }
        }
    }

    /**
     * This method sets type face for default font size on TextView
     * 
     * @param textViewObj
     */
    public void setTypeFace(TextView textViewObj) {
        setTypeFace(textViewObj, 0);
    }

    /**
     * This method sets type face for any TextView.
     * 
     * @param textViewObj
     * @param sizeForText
     */
    public void setTypeFace(TextView textViewObj, int sizeForText) {
        if (textViewObj != null) {
            textViewObj.setTypeface(getFontTypeFace(), Typeface.NORMAL);
            if (sizeForText > 0) {
                textViewObj.setTextSize(sizeForText);
            }
        }
    }

    /**
     * This method sets the user message type face on a TextView,
     * keeping its current text size when sizeForText is 0
     * 
     * @param textViewObj
     * @param sizeForText
     */

    public void setTypeGoButtonFace(TextView textViewObj, int sizeForText) {

        int unit = TypedValue.COMPLEX_UNIT_SP;
        // Unlike the other setters, this one needs a non-null view.
        if (sizeForText == 0) {

            // The cast drops the fractional part of the current size.
            sizeForText = (int) textViewObj.getTextSize();
            unit = TypedValue.COMPLEX_UNIT_PX;
        }
        textViewObj.setTypeface(getUserMessageTypeFace(), Typeface.NORMAL);
        textViewObj.setTextSize(unit, sizeForText);
    }
}
