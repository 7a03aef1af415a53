/*
 * Delivers verifier session events to owner.b's callbacks on the thread of the given Looper. The
 * message's what picks the callback: 0 error, 1 volume, 2 begin of speech, 3 end of speech, 4
 * result, 5 generic event; other codes call nothing.
 */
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
    /**
     * Read on every message, so the listener may be set or cleared after this handler is built.
     */
    final e.a owner;
    
    f(e.a owner, Looper looper)
    {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg)
    {
        // Messages that arrive while owner.b is null are dropped before any dispatch, so
        // super.handleMessage is not reached for them.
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
        // 音量变化
        case 1:
            owner.b.onVolumeChanged(arg1, (byte[]) msg.obj);
            break;
        // 结束录音
        case 3:
            owner.b.onEndOfSpeech();
            break;
        // 验证结果回调
        case 4:
            owner.b.onResult((VerifierResult) msg.obj);
            break;
        // 会话事件回调
        case 5:
            // For code 5, obj is itself a Message whose what, arg1, arg2 and obj give the event
            // type, two arguments and the Bundle.
            Message message = (Message)msg.obj;
            owner.b.onEvent(message.what,message.arg1,message.arg2,(Bundle)message.obj);
            break;
        // 出错回调
        case 0:
            owner.b.onError((SpeechError) msg.obj);
            break;
        default:
            break;
        }
        
        super.handleMessage(msg);
    }
}
