/*
 * Base for pop-ups: show is required; hide and cancel default to no-ops.
 */
package com.dalrinor.tapfish.popup;

public abstract class TapFishPopUp {
    
    public abstract void show();
    
    public void hide(){}
    
    public void cancel(){};
}
