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
    final g.a a_3;	
    h(g.a ownerobj, Looper looper)
    {
        super(looper);
        a_3 = ownerobj;
    }
	

    @Override
    public void handleMessage(Message msg)
    {
        // When a_3.b is null the message is dropped before dispatch and never reaches
        // super.handleMessage.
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
        // 评测结果
        case 4:
        	// arg1 equal to 1 marks the last result; any other value passes false.
        	a_3.b.onResult((EvaluatorResult) msg.obj,arg1==1);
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
