package com.iflytek.cloud.c.a;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.VerifierResult;

/**
 * 语音验证结果handler
 */
final class f extends Handler
{
    final e.a a_3;
    
    f(e.a ownerobj, Looper looper)
    {
        super(looper);
        a_3 = ownerobj;
    }

    @Override
    public void handleMessage(Message msg)
    {
        // Messages that arrive while a_3.b is null are dropped before any dispatch, so
        // super.handleMessage is not reached for them.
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
        // 音量变化
        case 1:
            a_3.b.onVolumeChanged(arg1, (byte[]) msg.obj);
            break;
        // 结束录音
        case 3:
            a_3.b.onEndOfSpeech();
            break;
        // 验证结果回调
        case 4:
            a_3.b.onResult((VerifierResult) msg.obj);
            break;
        // 会话事件回调
        case 5:
            // msg.obj wraps a second Message whose what, arg1, arg2 and obj carry the event
            // fields. Events use what 5 here, while h and l use 6.
            Message message = (Message)msg.obj;
            a_3.b.onEvent(message.what,message.arg1,message.arg2,(Bundle)message.obj);
            break;
        // 出错回调
        case 0:
            a_3.b.onError((SpeechError) msg.obj);
            break;
        default:
            break;
        }
        
        super.handleMessage(msg);
    }
}
