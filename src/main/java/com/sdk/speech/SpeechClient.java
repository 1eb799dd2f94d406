/*
 * Runs streaming speech recognition through Tencent's AAI SDK, feeding it PCM samples from
 * SpeechSource and forwarding each non-empty slice of recognized text as JSON to a SpeechListener.
 * One shared instance is created lazily. init builds the SDK client, credentials and
 * silence-detection settings once, and start has to come after it because it uses the request
 * builder made there. start and stop hand SDK work to a cached thread pool. The state listener
 * keeps isRecording and currentRequestId current, so a second start is ignored while recording,
 * and stop and cancel target the latest request. Errors are logged, not thrown.
 */
package com.sdk.speech;

import android.Manifest;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tencent.aai.AAIClient;
import com.tencent.aai.auth.LocalCredentialProvider;
import com.tencent.aai.config.ClientConfiguration;
import com.tencent.aai.exception.ClientException;
import com.tencent.aai.exception.ServerException;
import com.tencent.aai.listener.AudioRecognizeResultListener;
import com.tencent.aai.listener.AudioRecognizeStateListener;
import com.tencent.aai.listener.AudioRecognizeTimeoutListener;
import com.tencent.aai.log.AAILogger;
import com.tencent.aai.model.AudioRecognizeRequest;
import com.tencent.aai.model.AudioRecognizeResult;
import com.tencent.aai.model.type.AudioRecognizeConfiguration;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SpeechClient {
	/**
	 * Created by the first getInstance call, which also captures the app's activity for permission
	 * checks and the SDK client.
	 */
	private static SpeechClient instance;
	private static Cocos2dxActivity mActivity = null;
    private static Logger logger = LoggerFactory.getLogger(SpeechSource.class);
    private static String TAG = SpeechClient.class.getName();

    /**
     * Receives each recognized text slice; SpeechManager supplies one that forwards it to Lua.
     */
    interface SpeechListener {
    	public void recognitionSuccess(JSONObject recognitionResponse);
    }
    
    private SpeechListener mSpeechListener;
    private AAIClient aaiClient;
    // 请替换appid和秘钥进行测试
    private final String apppId =   "0";
    private final String secretId = "YOUR_SECRET_ID";
	private final String secretKey = "YOUR_SECRET_KEY";
    
    /**
     * The activity is only read on the first call, so later calls return the same object with the
     * activity captured then.
     */
    public static SpeechClient getInstance(){
        if (instance == null) {
            instance = new SpeechClient();
            mActivity = (Cocos2dxActivity) AppActivity.getContext();
        }
        return instance;
    }
    
    private LocalCredentialProvider credentialProvider;
    /**
     * Cached pool: each start or stop task reuses an idle thread or gets a new one, so SDK calls
     * do not run on the caller's thread.
     */
    private ExecutorService mThreadPool = Executors.newCachedThreadPool();
    private AudioRecognizeRequest.Builder builder;
    private AudioRecognizeConfiguration audioRecognizeConfiguration;
    private List<String> permissions = new LinkedList<>();
    /**
     * Request code sent with the RECORD_AUDIO permission request.
     */
    private final int MY_PERMISSIONS_REQUEST_RECORD_AUDIO = 1;
    
    /**
     * Only slice results reach the listener; segment results are ignored and the final result is
     * only logged.
     */
    final AudioRecognizeResultListener audioRecognizeResultlistener = new AudioRecognizeResultListener()
    {
        @Override
        public void onSegmentSuccess(AudioRecognizeRequest request, AudioRecognizeResult result, int seq) {
            //每个语音流识别成功后，返回当前语音流的识别结果
        }

        @Override
        public void onSliceSuccess(AudioRecognizeRequest request, AudioRecognizeResult result, int seq) {
            //每个分片识别成功后返回的结果
            try {
            	Log.i(TAG, "onSliceSuccess :" + seq);
            	// Slices with empty text are skipped, so the listener only sees events that carry
            	// text.
            	boolean isEmpty = TextUtils.isEmpty(result.getText());
            	if(!isEmpty) {
            		Log.i(TAG, "onSliceSuccess :" + result.getText());
            		
                	JSONObject jo = new JSONObject();
            		jo.put("resultText", result.getText());
            		jo.put("eventName", "onText");
            		// Runs on whatever thread the SDK delivers the slice on; any exception here is
            		// swallowed, so it never propagates back into the SDK callback.
            		mSpeechListener.recognitionSuccess(jo);
            	}
			} catch (Exception e) {
			}
        }

        @Override
        public void onSuccess(AudioRecognizeRequest request, String result) {
            Log.i(TAG, "识别结束回调，返回所有的识别结果, result = " + result);
        }

        @Override
        public void onFailure(AudioRecognizeRequest oriRequest, ClientException clientException,
                              ServerException serverException, String response) {
        	// Failure details are only logged; the listener is not told about failures.
        	if(response != null) {
        		Log.i(TAG, "onFailure response.. :" + response);
        	}
            if (clientException != null) {
            	Log.i(TAG, "识别失败,  " + clientException.toString());
            }
            if (serverException != null) {
            	Log.i(TAG, "识别失败,  " + serverException.toString());
            }
        }
    };


    /**
     * Id of the latest request reported by onStartRecord; it stays 0 until the first recording
     * starts, and both stop and the cancel in start use it.
     */
    private int currentRequestId = 0;
    /**
     * Written from SDK callbacks and read in start to reject a new start while a recording is
     * running.
     */
    private boolean isRecording;
    //录音状态的回调
    final AudioRecognizeStateListener audioRecognizeStateListener = new AudioRecognizeStateListener()
    {
        @Override
        public void onStartRecord(AudioRecognizeRequest audioRecognizeRequest) {
        	currentRequestId = audioRecognizeRequest.getRequestId();
        	isRecording = true;
            Log.i(TAG, "开始录音");
        }

        @Override
        public void onVoiceFlowStart(AudioRecognizeRequest audioRecognizeRequest, int rspId) {
            //第rspId个语音流开始
        }

        @Override
        public void onVoiceFlowFinish(AudioRecognizeRequest audioRecognizeRequest, int rspId) {
            //第rspId个语音流结束
        }

        @Override
        public void onStopRecord(AudioRecognizeRequest oriRequest) {
            //录音停止的时候回调
        	Log.i(TAG, "停止录音");
        	// Clearing this lets the next start proceed.
        	isRecording = false;
        }

        @Override
        public void onNextAudioData(short[] data, int readByte) {
            //返回原始的录音数据回调

        }

        @Override
        public void onVoiceVolume(AudioRecognizeRequest request, int volume) {
            //音量回调

        }

        @Override
        public void onVoiceFlowStartRecognize(AudioRecognizeRequest audioRecognizeRequest, int rspId) {
            //第rspId个语音流开始识别
        	Log.i(TAG, "第seq个语音流开始识别 onVoiceFlowStartRecognize seq = " + rspId);
        }

        @Override
        public void onVoiceFlowFinishRecognize(AudioRecognizeRequest audioRecognizeRequest, int rspId) {
            //第rspId个语音流开始识别结束
        }

    };

    //录音状态超时的回调
    final AudioRecognizeTimeoutListener audioRecognizeTimeoutListener = new AudioRecognizeTimeoutListener()
    {
        // Timeouts are only logged here.
        @Override
        public void onFirstVoiceFlowTimeout(AudioRecognizeRequest audioRecognizeRequest) {
            //第一个语音流超时
        	Log.i(TAG, "检测第一个语音流超时");
        }

        @Override
        public void onNextVoiceFlowTimeout(AudioRecognizeRequest audioRecognizeRequest) {
            //下一个语音流超时
        	Log.i(TAG, "检测下一个语音流超时 :结束说话超时");
        }
    };
    
    public SpeechClient init(){
		try {
			// Once aaiClient exists, later calls skip setup and just return this, so init can be
			// called before every start.
			if(aaiClient == null) {
				// Asks for RECORD_AUDIO if it is not granted but does not wait for the answer;
				// setup continues at once.
				checkPermissions();
				// Integer.valueOf throws NumberFormatException on a non-numeric id; the catch
				// below logs it and leaves aaiClient null, so the next init tries again.
				int appId = Integer.valueOf(apppId);
                int projectId = 0; // 项目id。
                
				// The secret key is logged as a mask, not its value.
				AAILogger.info(logger, "config : appid={}, projectId={}, secretId={}, secretKey={}", appId, projectId, secretId, "******");
                
				credentialProvider = new LocalCredentialProvider(secretKey);
				
				ClientConfiguration.setMaxAudioRecognizeConcurrentNumber(1);
				ClientConfiguration.setMaxRecognizeSliceConcurrentNumber(1);
				aaiClient = new AAIClient(mActivity, appId, projectId, secretId, secretKey, credentialProvider);
				
				builder = new AudioRecognizeRequest.Builder();
				// Silence timeout is 10 * 1000 = 10000 ms, with 600 ms as the minimum silence and
				// 80 ms as the volume-callback interval passed to the SDK.
				audioRecognizeConfiguration = new AudioRecognizeConfiguration.Builder()
				        .setSilentDetectTimeOut(true)
				        .audioFlowSilenceTimeOut(10 * 1000)
				        .minAudioFlowSilenceTime(600)
				        .minVolumeCallbackTime(80)
				        .build();
				
			}
		} catch (Exception e){
			Log.i(TAG, "init Exception: " + e.toString());
		}
    	return this;
    }

    public void start(SpeechListener speechListener){
    	this.mSpeechListener = speechListener;
    	try {
	    	// A start during recording returns early, but the listener has already been replaced
	    	// above.
	    	if(isRecording) {
	    		return;
	    	}
	    	
	        if(aaiClient != null) {
		        // Cancels the previous request by id before a new one starts; before any recording
		        // the id is still 0.
		        boolean taskExist = aaiClient.cancelAudioRecognize(currentRequestId);
		        Log.i(TAG, "taskExist=" + taskExist);
	        }
	
	        Log.i(TAG, "the start button has clicked..");
	        
	        // Each start gets a new SpeechSource, but its sample queue is static, so samples
	        // written before this start are still read.
	        AudioRecognizeRequest _request = builder
	        		.pcmAudioDataSource(new SpeechSource())
	        		.setFilterPunc(1)
	        		.build();
	        
	        // The request is built on the caller's thread, so a null builder (init never
	        // succeeded) throws above and is logged before anything reaches the pool.
	        mThreadPool.execute(() -> {
		        //开启识别, 这里就变成AAi的工作线程了，上面的仅仅是录音
		        aaiClient.startAudioRecognize(
		        		_request,
		        		audioRecognizeResultlistener,
		        		audioRecognizeStateListener,
		        		audioRecognizeTimeoutListener,
		        		audioRecognizeConfiguration);
	        });
	        
		} catch (Exception e){
			Log.i(TAG, "start Exception: " + e.toString());
		}
    }
    
    public void stop(){
    	try {
	    	// The id is read when the pooled task runs, not when stop is called, so it targets
	    	// whichever request started most recently by then.
	    	mThreadPool.execute(() -> {
	    		if(aaiClient == null) return;
	            boolean taskExist = aaiClient.stopAudioRecognize(currentRequestId);
	    		Log.i(TAG, currentRequestId + "  stop button is clicked:" + taskExist);
	        });
		} catch (Exception e) {
			Log.i(TAG, "stop Exception: " + e.toString());
		}
    }

    private void checkPermissions(){
        if(permissions == null) return;
        permissions.clear();
        addPermission(permissions, Manifest.permission.RECORD_AUDIO);
        // Only missing permissions are requested; if RECORD_AUDIO is already granted, nothing is
        // shown.
        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(
                mActivity,
                permissions.toArray(new String[permissions.size()]),
                MY_PERMISSIONS_REQUEST_RECORD_AUDIO);
        }
    }

    private void addPermission(List<String> permissionsList, String permission) {
        if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
        }
    }

}
