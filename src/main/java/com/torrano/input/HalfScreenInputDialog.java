/*
 * Collects text for Unity through a full-screen translucent dialog whose single EditText is laid
 * out with zero height, so the soft keyboard is the visible part of the input. onCreate builds the
 * view and maps the integer mode, flag and return-type codes to Android input types and IME
 * actions. It then opens the keyboard after a 200 ms delay and registers a global layout listener.
 * Each layout pass recomputes the keyboard height, and the dialog closes itself when that height
 * drops from nonzero to zero or when the user touches above the keyboard area. Text edits,
 * commits, keyboard height, keyboard open and close, and touches are reported to Unity through
 * MainActivity.callUnity as string payloads.
 */
package com.torrano.input;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrano.unity.MainActivity;
import com.torrano.unity.R;

public class HalfScreenInputDialog extends Dialog {
    /**
     * Parameter holder carried as Message.obj from InputDialogHelper.showInputDialog to
     * showEditBoxMessage; the helper reads content, maxLength, position, size and dimensions from
     * it, but passes fixed mode, flag and return-type codes to the dialog rather than these
     * fields.
     */
    public static class EditBoxMessage 
    {
        public EditBoxMessage( String initText, int inputMode, int inputFlag, int returnType, int maxSize, int posx, int posy, int size, int width, int height)
        {
            this.content = initText;
            this.inputMode = inputMode;
            this.inputFlag = inputFlag;
            this.returnType = returnType;
            this.maxLength = maxSize;
            this.posx = posx;
            this.posy = posy;
            this.size = size;
            this.width = width;
            this.height = height;
        }
        public int maxLength;
        public int inputMode;
        public int inputFlag;
        public int returnType;
        public String content;
        public int posx;
        public int posy;
        /**
         * Reaches the dialog as its font size, which is applied in raw pixels.
         */
        public int size;
        public int width;
        public int height;
    };
    
    private EditText mInputEditText;
    private String mTitle;
    private String mMessage;
    private int mInputMode;
    private int mInputFlag;
    /**
     * InputType bits derived from mInputMode and mInputFlag; both start at 0, keep their value
     * when a code matches no case, and are ORed together in onCreate.
     */
    private int mInputModeConstraints;
    private int mInputFlagConstraints;
    private int mReturnType;
    private int mMaxLength;
    private int mPosx;
    private int mPosy;
    private int mFontsize;
    private int mWidth;
    private int mHeight;
    /**
     * Display size in pixels from DisplayMetrics, read in onCreate; screenHeight is the reference
     * for the touch cutoff in onTouchEvent.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Keyboard height from the latest layout pass and from the pass before it; the pair lets
     * CalculatekeyboardHeight detect the keyboard going from shown to hidden.
     */
    private int mKeyboardHeight;
    private int mOldKeyBoardHeight;
    private boolean mIsMultiline;
    
    /**
     * Caller codes for inputMode, mapped to InputType bits by SetInputModeConstraints.
     */
    private final int kEditBoxInputModeAny = 0;
    private final int kEditBoxInputModeEmailAddr = 1;
    private final int kEditBoxInputModeNumeric = 2;
    private final int kEditBoxInputModePhoneNumber = 3;
    private final int kEditBoxInputModeUrl = 4;
    private final int kEditBoxInputModeDecimal = 5;
    private final int kEditBoxInputModeSingleLine = 6;
    
    /**
     * Caller codes for inputFlag, mapped to InputType bits by SetInputFlagConstraints.
     */
    private final int kEditBoxInputFlagPassword = 0;
    private final int kEditBoxInputFlagSensitive = 1;    
    private final int kEditBoxInputFlagInitialCapsWord = 2;
    private final int kEditBoxInputFlagInitialCapsSentence = 3;
    private final int kEditBoxInputFlagInitialCapsAllCharacters = 4;
    
    /**
     * Codes for the keyboard's action key, mapped to EditorInfo actions by SetInputImeOptions,
     * where Default is treated the same as Send.
     */
    private final int kKeyboardReturnTypeDefault = 0;
    private final int kKeyboardReturnTypeDone = 1;
    private final int kKeyboardReturnTypeSend = 2;
    private final int kKeyboardReturnTypeSearch = 3;
    private final int kKeyboardReturnTypeGo = 4;

    public HalfScreenInputDialog(Context context, final String title, final String message,
         final int inputMode, final int inputFlag, final int returnType, final int maxLength, final int posx, final int posy, final int fontsize, final int width, final int height) {
        // The fullscreen translucent no-title theme lets the dialog cover the whole screen without
        // hiding what is drawn behind it.
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        
        this.mTitle = title;
        this.mMessage = message;
        this.mInputMode = inputMode;
        this.mInputFlag = inputFlag;
        this.mReturnType = returnType;
        this.mMaxLength = maxLength;
        this.mPosx = posx;
        this.mPosy = posy;
        this.mFontsize = fontsize;
        this.mWidth = width;
        this.mHeight = height;
    }
    
    /**
     * Every text change sends the whole current text as "Message", and a qualifying editor action
     * sends it as "CommitInput" and then clears the field.
     */
    private void AddInputEditListener()
    {
    	
        mInputEditText.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable editable) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence text, int start, int count, int after) {
				
			}
			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count) {
				// Sends the full text rather than only the changed range, and programmatic setText
				// calls land here too, including the clear after a commit and SetInputEditorText.
				MainActivity.getInstance().callUnity("Message", text.toString());
			}});
    	
      mInputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
 			@Override
 			public boolean onEditorAction(TextView v, int actionId,
 					KeyEvent event) {
 				Log.e("Unity","key" + actionId + " ");
 				
 	     		boolean hasMsg = false;
 				// commit on any action except IME_NULL without a key-down event
 				if (actionId == EditorInfo.IME_NULL
 						&& (event == null || event.getAction() != KeyEvent.ACTION_DOWN)) 
 				{
 					
 				}
 				
 				else 
 				{
 					hasMsg = true;
 					MainActivity.getInstance().callUnity("CommitInput", mInputEditText.getText().toString());
 					// Clearing fires onTextChanged, so Unity also receives a "Message" with an
 					// empty string right after "CommitInput".
 					mInputEditText.setText("");
 				}
 					 
 				// True consumes the action, while false lets it continue to default handling. For
 				// example, a hardware Enter arrives as IME_NULL with ACTION_DOWN and commits,
 				// while its ACTION_UP is ignored.
 				return hasMsg;
 			}});
    }
    
    /**
     * Runs on every global layout pass. The height is the part of the root view lying outside the
     * visible display frame, so anything that shrinks the frame counts, not only the keyboard.
     * Example: a root of 1920 px with frame top 0 and bottom 1100 gives 1920 - 1100 = 820.
     */
    private void CalculatekeyboardHeight()
    {
    	// to get the area of the current view screen, screenHeight: the height of the entire screen
        View view = getWindow().getDecorView();
        Rect r = new Rect();
        view.getWindowVisibleDisplayFrame(r);
        // This local shadows the screenHeight field; it is the root view height, not the
        // DisplayMetrics value used by onTouchEvent.
        int screenHeight = view.getRootView().getHeight();
        // Saved before being overwritten so the shown-to-hidden transition below is caught on the
        // pass where the height returns to zero.
        mOldKeyBoardHeight = mKeyboardHeight;
        mKeyboardHeight = screenHeight - (r.bottom - r.top);
        if( r.bottom != screenHeight )    // the keyboard is covering part of the screen
        	MainActivity.getInstance().callUnity("GotKeyboardHeight", Integer.toString(mKeyboardHeight));
        
        // When hidden keyboard, we directly hide the inputdialog
        if(mOldKeyBoardHeight != 0 && mKeyboardHeight == 0)  
        {
        	// Only that transition gets here, so a dialog whose keyboard never appeared stays
        	// open. closeKeyboard sends "CloseKeyboard" itself, and the call below sends it again.
        	closeKeyboard();
        	this.dismiss();
		    MainActivity.getInstance().callUnity("CloseKeyboard", "");
        }
        
    }
    
    /**
     * Unmatched codes leave mInputFlagConstraints unchanged. The password case also carries
     * TYPE_CLASS_TEXT, which is ORed with the mode's class in onCreate, while the other cases add
     * only flag bits.
     */
    private void SetInputFlagConstraints(int inputFlag){
      switch (inputFlag){
        case kEditBoxInputFlagPassword:
      	  mInputFlagConstraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
          break;
        case kEditBoxInputFlagSensitive:
        	mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
        	break;
        case kEditBoxInputFlagInitialCapsWord:
        	mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_WORDS ;
          break;
        case kEditBoxInputFlagInitialCapsSentence:
        	mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES ;
        	break;
        case kEditBoxInputFlagInitialCapsAllCharacters:
        	mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS ;
        	break;
      }
    }
    
    /**
     * Reads the current options first so that IME_FLAG_NO_EXTRACT_UI, set in onCreate, survives,
     * then ORs in the action for the code; unknown codes get IME_ACTION_NONE.
     */
    private void  SetInputImeOptions(int ImeOption)
    {
    	int Options = mInputEditText.getImeOptions();
    	switch(ImeOption)
    	{
    	case kKeyboardReturnTypeDefault:
    		mInputEditText.setImeOptions(Options | EditorInfo.IME_ACTION_SEND);
    		break;
    	case kKeyboardReturnTypeDone:
    		mInputEditText.setImeOptions(Options | EditorInfo.IME_ACTION_DONE);
    		break;
    	case kKeyboardReturnTypeSend:
    		mInputEditText.setImeOptions(Options | EditorInfo.IME_ACTION_SEND);
    		break;		
    	case kKeyboardReturnTypeSearch:
    		mInputEditText.setImeOptions(Options | EditorInfo.IME_ACTION_SEARCH);
    		break;
    	case kKeyboardReturnTypeGo:
    		mInputEditText.setImeOptions(Options | EditorInfo.IME_ACTION_GO);
    		break;
    	default:
    		mInputEditText.setImeOptions(Options | EditorInfo.IME_ACTION_NONE);
    		break;
    	}
    }
    
    /**
     * Unmatched codes leave mInputModeConstraints unchanged. Only mode 0 adds
     * TYPE_TEXT_FLAG_MULTI_LINE; mode 6, which InputDialogHelper passes, is plain TYPE_CLASS_TEXT.
     */
    private void SetInputModeConstraints(int inputMode) {
      switch (inputMode) {
        case kEditBoxInputModeAny:
      	  mInputModeConstraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE ;
          break;
        case kEditBoxInputModeEmailAddr:
      	  mInputModeConstraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS ;  
          break;
        case kEditBoxInputModeNumeric:  
      	  mInputModeConstraints = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;
          break;
        case kEditBoxInputModePhoneNumber:
      	  mInputModeConstraints = InputType.TYPE_CLASS_PHONE ;
          break;
        case kEditBoxInputModeUrl:
      	  mInputModeConstraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI ;
          break;
        case kEditBoxInputModeDecimal:
      	  mInputModeConstraints = InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER ;
          break;
        case kEditBoxInputModeSingleLine:
      	  mInputModeConstraints = InputType.TYPE_CLASS_TEXT ;
      	  break;
      }
    }

    /**
     * Hides the keyboard using the EditText's window token and notifies Unity, but leaves the
     * dialog up, so callers dismiss it separately.
     */
    private void closeKeyboard(){
	  //Hide keyboard
    	InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(mInputEditText.getWindowToken(), 0);
	    
	    MainActivity.getInstance().callUnity("CloseKeyboard", "");
    }

	/**
	 * showSoftInput acts on the focused EditText, so focus is requested first. The reported height
	 * is still 0 unless a layout pass has already measured the keyboard.
	 */
	private void openKeyboard(){
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	
	    imm.showSoftInput(mInputEditText, 0);
	    
	    MainActivity.getInstance().callUnity("OpenKeyboard", Integer.toString(mKeyboardHeight));
    }

    /**
     * Ignored until onCreate has built the EditText, in which case the constructor's message is
     * shown instead; setting text also fires onTextChanged, which echoes a "Message" to Unity.
     */
    public void SetInputEditorText(String contentText){
      if( null != mInputEditText ){
        mInputEditText.setText(contentText);
      }
    }
    
    public int getKeyboardHeight(){
    	return mKeyboardHeight;
    }
    
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) { 
    	
      super.onCreate(savedInstanceState);
      
      LinearLayout rootLayout = new LinearLayout(getContext());
      rootLayout.setOrientation(LinearLayout.VERTICAL);
      LinearLayout.LayoutParams rootParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
      mInputEditText = new EditText(getContext());
      
      // Get the Screen size
      WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
      DisplayMetrics metrics = new DisplayMetrics();
      wm.getDefaultDisplay().getMetrics(metrics);
      
      LinearLayout.LayoutParams editParam = new LinearLayout.LayoutParams(mWidth, mHeight);
      
      // Zero height overrides the requested mHeight, so the EditText takes its width but shows no
      // height, leaving the keyboard as the visible input.
      editParam.height = 0;
      
      screenWidth = metrics.widthPixels;
      screenHeight = metrics.heightPixels;
      
      // The font size is taken as raw pixels, not scaled sp.
      mInputEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontsize);
      
      mInputEditText.setSingleLine();
      
      rootLayout.addView(mInputEditText, editParam);
      mInputEditText.setTextColor(Color.BLACK);
      setContentView(rootLayout, rootParam);     
      // The text watcher is added at the end of onCreate, so this prefill is not sent to Unity.
      mInputEditText.setText(mMessage);
    
      int Options = mInputEditText.getImeOptions();
      // Stops the IME from switching to its fullscreen extract editor, for example in landscape.
      mInputEditText.setImeOptions(Options | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
      
      Options = mInputEditText.getImeOptions();
      
      SetInputModeConstraints(mInputMode);
      // On this first call mInputFlagConstraints still holds its earlier value, which is 0 on a
      // fresh dialog; the call below applies mode and flag together. For the helper's codes 6 and
      // 1 the result is TYPE_CLASS_TEXT | TYPE_TEXT_FLAG_NO_SUGGESTIONS.
      mInputEditText.setInputType(mInputModeConstraints | mInputFlagConstraints);
      
      SetInputFlagConstraints(mInputFlag);
      mInputEditText.setInputType(mInputFlagConstraints | mInputModeConstraints);
      
      SetInputImeOptions(mReturnType);
      
      // A maxLength of zero or less installs no filter, so the length is unlimited.
      if(mMaxLength > 0){
        mInputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxLength)});
      }

      // Posted with a 200 ms delay so it runs after onCreate has returned. It moves the cursor to
      // the end of the prefilled text before opening the keyboard.
      new Handler().postDelayed(new Runnable() {  
          @Override
          public void run() {  
        	  mInputEditText.requestFocus();  
        	  mInputEditText.setSelection(mInputEditText.length());
        	  openKeyboard();
          }  
        }, 200);
      
      //listen key board show / close event
      getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
    		  new ViewTreeObserver.OnGlobalLayoutListener() {
		    	  @Override
		    	  public void onGlobalLayout() {
		    		  // The keyboard appearing or hiding changes the visible frame and triggers a
		    		  // layout pass, which is how both events are detected.
		    		  CalculatekeyboardHeight();
		    	  }
		      });
      
      AddInputEditListener();
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// Example: with screenHeight 1920 and an 820 px keyboard the cutoff is 1920 - 820 - 100 =
    	// 1000, so a touch at y 950 closes the dialog and one at y 1050 does not. With no keyboard
    	// measured, every touch closes it.
    	int x = (int) event.getX();
        int y = (int) event.getY();
        
        Log.e("Unity", "pos x:" + x  + ", y:" + y );
    	// touches outside the area just above the keyboard close the dialog
    	if(mKeyboardHeight <= 0 || y <= screenHeight - mKeyboardHeight - 100 ) 
    	{
	    	closeKeyboard();
			this.dismiss();
    	}  
    	// Sent for each touch that reaches here, closed or not, as "x_y" in pixels.
    	MainActivity.getInstance().callUnity("OnInputClick", Integer.toString(x) + "_" + Integer.toString(y));
        return super.onTouchEvent(event);    	
    }
    
    /**
     * Needs the EditText built in onCreate, so call it after show(). A parse failure is printed
     * and leaves the background unchanged, and the parser is closed in every case.
     */
    @SuppressLint("NewApi")
	public void setEditTextBackground(Context context) {
        
        // Get XML file
        XmlResourceParser xmlParser = context.getResources().getXml(R.drawable.notify_icon_small);
 
        try {
            // Create Drawable by XML file.
            Drawable  drawable = Drawable.createFromXml(context.getResources(), xmlParser);
            // set the bg to EditText.
            mInputEditText.setBackground(drawable);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            xmlParser.close();
        }
    }
}
