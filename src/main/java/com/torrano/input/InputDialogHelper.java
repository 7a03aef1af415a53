/*
 * Turns string-typed calls into a HalfScreenInputDialog. showInputDialog parses its arguments into
 * an EditBoxMessage and posts it with what 1 to a static Handler, whose handleMessage builds and
 * shows the dialog on that Handler's thread. StartInputDialogHandler must run first, on a thread
 * with a Looper. A new dialog dismisses the previously held one.
 */
package com.torrano.input;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.torrano.unity.MainActivity;

public class InputDialogHelper{
  private HalfScreenInputDialog _showDialog = null;
  /**
   * Static, so the latest StartInputDialogHandler call decides which helper and Context handle
   * every posted message.
   */
  private static Handler _handler = null;

  /**
   * Dismisses any dialog still held before building the new one; the message's own mode, flag and
   * return-type fields are not read here.
   */
  private void showEditBoxMessage(Context context, Message msg) {
	Log.i("unity", "showEditBoxMessage");
    if (null != this._showDialog) {
      this._showDialog.dismiss();
    }
    HalfScreenInputDialog.EditBoxMessage editBoxMsg = (HalfScreenInputDialog.EditBoxMessage) msg.obj;
    
    // single line input mode, sensitive input flag, default return type
    this._showDialog = new HalfScreenInputDialog(context, "", editBoxMsg.content, 6, 1, 0, editBoxMsg.maxLength, editBoxMsg.posx, editBoxMsg.posy, editBoxMsg.size, editBoxMsg.width, editBoxMsg.height);
    
    _showDialog.show();
  }
  
  public void SetInputEditorText(String contentText){
	  if( null != _showDialog ){
		  _showDialog.SetInputEditorText(contentText);
	  }
  }
  
   public void StartInputDialogHandler(final Context pContext){

    // The no-argument Handler constructor binds to the calling thread's Looper; messages other
    // than what 1 are ignored.
    InputDialogHelper._handler = new Handler() {             
           
        @Override
        public void handleMessage(Message msg) {                 
            super.handleMessage(msg);                   	                   
                switch(msg.what)  
                {  
            		case 1:                  
                    	showEditBoxMessage(pContext, msg);
                        break; 
            		default:
            			break;
                }                   
            }  
        };
   
    }
   

    public  void hideEitBoxMessage()
    {
    	if( null != _showDialog ){
		    _showDialog.dismiss();
		    _showDialog = null;
		    Log.i("Unity","hide has");	
		    // Reported only when a dialog is held; otherwise only a log line is written.
		    MainActivity.getInstance().callUnity("CanelInput", "");
		} 
	    else{
	    	Log.i("Unity","hide null");
	    }
    }
    
    public void setEditTextBackground(Context context)
    {
    	if( null != _showDialog ){
    		_showDialog.setEditTextBackground(context);
    	}
    }
	
    /**
     * Each numeric string goes through Integer.parseInt, so a non-numeric value throws
     * NumberFormatException before anything is posted.
     */
    public void showInputDialog(String InputText, String MaxLength, String posX, String posY, String YourFontSize, String width, String height) {
    	Log.i("unity", "enter showInputDialog");
        Message msgD = new Message();
        msgD.what = 1;
    	msgD.obj = new HalfScreenInputDialog.EditBoxMessage(InputText, 0,
        1,
        0,
        Integer.parseInt(MaxLength),
        Integer.parseInt(posX),
        Integer.parseInt(posY),
        Integer.parseInt(YourFontSize), Integer.parseInt(width), Integer.parseInt(height));
        InputDialogHelper._handler.sendMessage(msgD);
    }
    
}
