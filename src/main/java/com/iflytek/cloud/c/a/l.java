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
    final i.a owner;
    l(i.a owner, Looper looper)
    {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg)
    {
        // Nothing is dispatched while owner.b is null.
        if (null == owner.b)
        {
            return;
        }
        
        int arg1 = msg.arg1;
        switch (msg.what)
        {
        // 开始录音
        case 2:
        	owner.b.onBeginOfSpeech();
            break;
        // 音量数值
        case 1:
        	owner.b.onVolumeChanged(arg1, (byte[]) msg.obj);
            break;
        // 结束录音
        case 3:
        	owner.b.onEndOfSpeech();
			break;
			
        // 回调结果
        case 4:
        	// arg1 equal to 1 marks the last result; any other value passes false.
        	owner.b.onResult((RecognizerResult) msg.obj,arg1==1);
        	
        	// owner.c limits "ui_frs" to the first result seen while it is false. "ui_lrs" follows
        	// only the result flagged last, after the result callback has run.
        	if(false == owner.c) {
        		owner.this$0.b("ui_frs");
        		owner.c=true;
        	}
        	if(1 == arg1) {
        		owner.this$0.b("ui_lrs");
        	}
            break;
		case 6:
			// The event fields travel inside a nested Message held in msg.obj.
			Message message = (Message)msg.obj;
			owner.b.onEvent(message.what,message.arg1,message.arg2,(Bundle)message.obj);
			break;
            
        // 回调出错
        case 0:
        	owner.b.onError((SpeechError) msg.obj);
            break;
        default:
            break;
        }
        
        super.handleMessage(msg);
    }
}
