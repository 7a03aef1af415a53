/*
 * Delivers evaluator session events to owner.b's callbacks on the given Looper's thread, choosing
 * the callback from msg.what: 0 error, 1 volume, 2 begin, 3 end, 4 result, 6 event; other codes,
 * including 5, are ignored.
 */
package com.iflytek.cloud.c.a;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.SpeechError;

/**
 * 语音评测结果handler
 */
final class h extends Handler
{
    final g.a owner;	
    h(g.a owner, Looper looper)
    {
        super(looper);
        this.owner = owner;
    }
	

    @Override
    public void handleMessage(Message msg)
    {
        // When owner.b is null the message is dropped before dispatch and never reaches
        // super.handleMessage.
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
        // 评测结果
        case 4:
        	// arg1 carries the last-result flag: 1 means true, any other value false.
        	owner.b.onResult((EvaluatorResult) msg.obj,arg1==1);
            break;
		// The event code here is 6; obj is a wrapped Message holding the event type, two arguments
		// and a Bundle.
		case 6:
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
