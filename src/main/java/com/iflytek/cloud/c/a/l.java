package com.iflytek.cloud.c.a;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

/**
 * 语音识别结果handler
 */
final class l extends Handler
{
    final i.a a_3;
    l(i.a ownerobj, Looper looper)
    {
        super(looper);
        a_3 = ownerobj;
    }

    @Override
    public void handleMessage(Message msg)
    {
        // Nothing is dispatched while a_3.b is null.
        if (null == a_3.b)
        {
            return;
        }
        
        int arg1 = msg.arg1;
        switch (msg.what)
        {
        // 开始录音
        case 2:
        	a_3.b.onBeginOfSpeech();
            break;
        // 音量数值
        case 1:
        	a_3.b.onVolumeChanged(arg1, (byte[]) msg.obj);
            break;
        // 结束录音
        case 3:
        	a_3.b.onEndOfSpeech();
			break;
			
        // 回调结果
        case 4:
        	// arg1 equal to 1 marks the last result; any other value passes false.
        	a_3.b.onResult((RecognizerResult) msg.obj,arg1==1);
        	
        	// a_3.c limits "ui_frs" to the first result seen while it is false. "ui_lrs" follows
        	// only the result flagged last, after the result callback has run.
        	if(false == a_3.c) {
        		a_3.this$0.b("ui_frs");
        		a_3.c=true;
        	}
        	if(1 == arg1) {
        		a_3.this$0.b("ui_lrs");
        	}
            break;
		case 6:
			// The event fields travel inside a nested Message held in msg.obj.
			Message message = (Message)msg.obj;
			a_3.b.onEvent(message.what,message.arg1,message.arg2,(Bundle)message.obj);
			break;
            
        // 回调出错
        case 0:
        	a_3.b.onError((SpeechError) msg.obj);
            break;
        default:
            break;
        }
        
        super.handleMessage(msg);
    }
}
