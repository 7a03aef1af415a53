/*
 * Wraps an iFlytek dictation recognizer and a MediaPlayer for a Unity host, reporting progress
 * through MainActivity.callUnity. Init must run first, since it creates the recognizer, toast and
 * player that the other methods use. StartTalk applies setParam and starts listening; the
 * recognizer saves raw audio to VoicePath, and once the last result arrives pcm2amr encodes that
 * file into wavaudio.amr under the directory given to setParam. Play reruns the conversion and
 * plays a file by path, while stopSound, cancelTalk, stopTalk and onDestroy end or release the
 * session and player.
 */
package com.torrano.iflytek;

import android.content.Context;
import android.media.AmrInputStream;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.torrano.iflytek.util.JsonParser;
import com.torrano.unity.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class IflyTekManager {

	private static String TAG = IflyTekManager.class.getSimpleName();

	/**
	 * Created lazily on the first getInstance call; the public constructor still allows further
	 * instances.
	 */
	private static IflyTekManager uniqueInstance;
	private Context _context;
	/**
	 * Written by the recognizer through asr_audio_path and read back by pcm2amr as its PCM input.
	 */
	private final String VoicePath ="/sdcard/UnityVoice/wavaudio.pcm";

	/**
	 * Directory for wavaudio.amr; while it is still empty the output path resolves to
	 * /wavaudio.amr.
	 */
	private String audioPath ="" ;

	public static IflyTekManager getInstance() {
		if (uniqueInstance == null) {
			uniqueInstance = new IflyTekManager();
		}
		return uniqueInstance;
	}

	public IflyTekManager() {

	}

	public void Init(Context context) {
		this._context = context;
		SpeechUtility.createUtility(_context, "appid=YOUR_APP_ID");
        // The init outcome arrives later in mInitListener.onInit, which shows a toast on a nonzero
        // code.
        mIat = SpeechRecognizer.createRecognizer(_context, mInitListener);
        mToast = Toast.makeText(_context,"", Toast.LENGTH_SHORT);
        initMediaPlayer();
	}
    public void onDestroy(){
        if( null != mIat ){
            // 退出时释放连接
            mIat.cancel();
            mIat.destroy();
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

	public void StartTalk(String filePath){
		setParam(filePath);
        MainActivity.getInstance().callUnity("AppendLog","StartTalk file path == "+ filePath);
        int ret = mIat.startListening(mRecognizerListener);
        if (ret != 0) {
            showTip("speech error,error code"+ ret);
        }
	}

	public void cancelTalk(){
        if(mIat.isListening()){
            MainActivity.getInstance().callUnity("AppendLog","cancelTalk");
            mIat.cancel();
            mIat.stopListening();
        }
	}

	private Toast mToast;
    private void showTip(String msg){
        mToast.setText(msg);
        mToast.show();
    }

	/**
	 * If the conversion throws IOException, playSound is skipped and only a log line is written.
	 */
	public void Play(String name){

		try {
			pcm2amr();
			playSound(name);

		} catch (IOException e) {
			Log.e("error", "Failed to convert amr File:"+e.getMessage());
		}

	}


	private MediaPlayer mMediaPlayer;
	private void initMediaPlayer() {
		if (mMediaPlayer != null) {
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mMediaPlayer = new MediaPlayer();
	}

	public void playSound(String Path) {
		try {
			// reset returns the player to its idle state, which setDataSource requires when the
			// player was used before; prepare blocks until the file is ready.
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(Path);
			mMediaPlayer.prepare();
			mMediaPlayer.start();
			mMediaPlayer.setLooping(false);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void stopSound() {
		mMediaPlayer.stop();
	}


	private void pcm2amr() throws IOException {
        MainActivity.getInstance().callUnity("AppendLog","start FileInputStream path == "+ audioPath+"/wavaudio.pcm");
		// AmrInputStream encodes the PCM stream into AMR-NB frames as it is read, so the output
		// only needs the six-byte header followed by the copied data.
		try (AmrInputStream input = new AmrInputStream(new FileInputStream(VoicePath))) {
			MainActivity.getInstance().callUnity("AppendLog","create new amr file path == "+audioPath+"/wavaudio.amr");
			File amr = new File(audioPath + "/wavaudio.amr");
			// createNewFile just returns false if the file exists; the FileOutputStream below
			// truncates it either way.
			amr.createNewFile();
			try (OutputStream output =new FileOutputStream(amr)) {

				byte[] buffer = new byte[1024];
				// AMR文件头 "#!AMR\n"
				output.write(0x23);
				output.write(0x21);
				output.write(0x41);
				output.write(0x4D);
				output.write(0x52);
				output.write(0xA);
				while (true) {
					int readNum = input.read(buffer);
					// read returns -1 at end of input; zero means no encoded data yet.
					if (readNum < 0) {
						break;
					}
					output.write(buffer, 0, readNum);

				}
			}
		}
	}



    // 语音识别对象
    private SpeechRecognizer mIat;

    /**
     * 参数设置
     * @param path 转换后的amr文件所在目录
     */
    public void setParam(String path){
        this.audioPath = path;

        mIat.setParameter("language","zh_cn");

     // 设置语言区域
        mIat.setParameter("accent","mandarin");

		// 8000 Hz matches the 8 kHz PCM that AmrInputStream expects for its encoding.
		mIat.setParameter("sample_rate", "8000");
		mIat.setParameter("speech_timeout", "15000");
		mIat.setParameter("vad_bos", "4000");
		mIat.setParameter("vad_eos", "5000");
		mIat.setParameter("asr_ptt", "1");
     // 设置音频保存路径
     mIat.setParameter("asr_audio_path", VoicePath);

    }

    /**
     * 初始化监听器。
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
            if (code != 0) {
                showTip("init error error code" + code );
            }
        }
    };


    int ret = 0; // 函数调用返回值
    	public void stopTalk(){
            MainActivity.getInstance().callUnity("AppendLog","stopTalk");
            // Only called while a session is listening; an exception is shown as a toast instead
            // of propagating.
            if(mIat.isListening()){
                try {
                    mIat.stopListening();
                } catch (Exception e) {
                    showTip("errorFailed to stopListening:" +e.getMessage());
                }
            }
    	}
    /**
     * 听写监听器。
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onError(SpeechError error) {
            showTip(error.getPlainDescription(true));
        }

        @Override
        public void onEndOfSpeech() {
            try {
                MainActivity.getInstance().callUnity("EndTalk","");
            }catch (Exception e){

            }
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
			// Each partial result is parsed from JSON and forwarded to Unity as text before the
			// isLast check.
			String text = JsonParser.parseIatResult(results.getResultString());
			MainActivity.getInstance().callUnity("IflytekTalkCallBack", text);
			// Conversion runs once per session, after the final result; IflytekEndTalk is sent to
			// Unity even when the conversion failed.
			if(isLast) {
				try{
					pcm2amr();
				} catch (IOException e) {
					Log.e("error", "Failed to convert amr File:"+e.getMessage());
				}
				MainActivity.getInstance().callUnity("IflytekEndTalk","");
			}


        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            Log.d(TAG, "return voice data" + data.length);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };
}
