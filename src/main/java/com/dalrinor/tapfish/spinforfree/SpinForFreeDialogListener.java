/*
 * Base listener with empty ok, cancel and dismiss callbacks for subclasses to override; it carries
 * a SpinForFreeModel that overrides can read through mSffModel.
 */
package com.dalrinor.tapfish.spinforfree;

public class SpinForFreeDialogListener {

    protected SpinForFreeModel mSffModel = null;
    
    public SpinForFreeDialogListener(SpinForFreeModel model) {
        setSpinForFreeModel(model);
    }
    
    public SpinForFreeModel getSpinForFreeModel() {
        return mSffModel;
    }   
    public void onDismiss() {
    }
    
    public void onCancel() {
    }
    public void onOk() {
    }
    
    public void setSpinForFreeModel(SpinForFreeModel sffModel) {
        this.mSffModel = sffModel;
    }   

}
