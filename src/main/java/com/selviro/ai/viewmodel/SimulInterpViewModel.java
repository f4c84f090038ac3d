/*
 * Drives a live simultaneous-interpretation session: the constructor picks one
 * recognition/translation model from settings, start and stop calls drive it, and its callbacks
 * are turned into LiveData for the screen. Source-text results fill a list of paragraph items at
 * the position held in currentIndex, and translation results find their paragraph through a
 * pid-to-index map. The list and the elapsed recording time are kept in SpUtil, so fetchCacheList
 * and fetchCacheRecordTime can restore a session, and saveList moves the list into the database
 * and resets both. Each model listener is attached only when its LiveData getter first runs.
 */
package com.selviro.ai.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.reflect.TypeToken;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.RTASRData;
import com.selviro.ai.data.SimulInterpListItem;
import com.selviro.ai.database.entity.SimulInterpInfoEntity;
import com.selviro.ai.helper.TransResultDistHelper;
import com.selviro.ai.manager.DatabaseManager;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.manager.TTSManager;
import com.selviro.ai.manager.UsageStatisticsManager;
import com.selviro.ai.manager.UserDeviceUsageManager;
import com.selviro.ai.model.RTASRModel;
import com.selviro.ai.model.RTASRModelImplAST;
import com.selviro.ai.model.RTASRModelImplIf;
import com.selviro.ai.model.RTASRModelImplIfApi;
import com.selviro.ai.model.RTASRModelImplMsAST;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.SpUtil;
import com.selviro.ai.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimulInterpViewModel extends ViewModel {
	private static final String TAG = "SimulInterpViewModel";
	
	/**
	 * Chosen once in the constructor and used for the whole life of the view model.
	 */
	private final RTASRModel rtasrModel;
	/**
	 * isStart gates list updates, isSaved makes duration callbacks return early after a save, and
	 * isAutoPlay enables text-to-speech for finished translations.
	 */
	private boolean isStart, isSaved, isAutoPlay;
	/**
	 * recordTime is the persisted base that each duration callback adds to; lastRecordTime holds
	 * the latest non-zero running total, ready to become the new base.
	 */
	private long recordTime, lastRecordTime;

	private MutableLiveData<ErrorMsg> errorMsgLiveData;
	private MutableLiveData<Long> recordTimeLiveData;
	private MutableLiveData<List<SimulInterpListItem>> simulInterpListLiveData;
	private MutableLiveData<Double> dbValueLiveData;

	// 列表缓存
	private final List<SimulInterpListItem> simulInterpList = new ArrayList<>();
	
	/**
	 * One-based position of the paragraph being filled; when it is list size + 1, the next source
	 * result opens a new paragraph.
	 */
	private int currentIndex = 1;
	/**
	 * Maps a result's pid to the one-based paragraph index so that later translation results reach
	 * the right item.
	 */
	private final Map<String, Integer> indexAndItemMap = new HashMap<>();

	/**
	 * The Microsoft flag wins over the oversea flag; oversea picks the iFly API or AST model, and
	 * otherwise the iFly model is used.
	 */
	public SimulInterpViewModel() {
		boolean useMsTranslation = SettingsManager.getInstance().isUseMsTranslation();
		boolean isOversea = SettingsManager.getInstance().isOversea();
		boolean isUseIFlyApi = SettingsManager.getInstance().isUseIflyApi();
		if (useMsTranslation) {
			rtasrModel = new RTASRModelImplMsAST();
		} else if (isOversea) {
			rtasrModel = isUseIFlyApi ? new RTASRModelImplIfApi() : new RTASRModelImplAST();
		} else {
			rtasrModel = new RTASRModelImplIf();
		}
	}
	
	@Override
	protected void onCleared() {
		super.onCleared();
		// 关闭界面时保存记录时间
		saveRecordTime();
		// 清除翻译引擎资源
		rtasrModel.onClean();
		// 翻译时间统计，停止
		UsageStatisticsManager.getInstance().recordStopDuration(4);
	}

	public MutableLiveData<ErrorMsg> getErrorMsgLiveData() {
		if (errorMsgLiveData == null) {
			errorMsgLiveData = new MutableLiveData<>();
			// The error listener is attached only on the first call; postValue lets the model
			// deliver errors from any thread.
			rtasrModel.setErrorListener(errorMsgLiveData::postValue);
		}
		return errorMsgLiveData;
	}

	public MutableLiveData<Long> getRecordTimeLiveData() {
		if (recordTimeLiveData == null) {
			recordTimeLiveData = new MutableLiveData<>();
			// Example: base 30000 and a callback of 5000 shows 35000 and stores it in
			// lastRecordTime; a later callback of 0 saves 35000 as the new base, so the next run
			// continues from there.
			rtasrModel.setRecordDurationListener(duration -> {
				// 已经保存后，记录时间不再生效
				if (isSaved) {
					return;
				}
				long tempTime = recordTime + duration;
				// 记录即时记录时间
				if (duration != 0) {
					lastRecordTime = tempTime;
				}
				// 时长为0时，保存记录
				if (duration == 0) {
					saveRecordTime(lastRecordTime);
				}
				getRecordTimeLiveData().postValue(recordTime + duration);
			});
		}
		return recordTimeLiveData;
	}

	public MutableLiveData<List<SimulInterpListItem>> getSimulInterpListLiveData() {
		if (simulInterpListLiveData == null) {
			simulInterpListLiveData = new MutableLiveData<>();

			rtasrModel.setRTASRListener(data -> {
				// Results that arrive after stopRecord are dropped.
				if (!isStart) {
					return;
				}
				// 原始语言结果
				if (data.getDataState() >= 1) {
					addSrcMsg(data);
				}
				// 目标语言结果
				if (data.getTranState() >= 1) {
					addTransMsg(data);
				}
				// 分发同传翻译结果
				TransResultDistHelper.notifyResult(4, TransResultDistHelper.getTransData(data));
			});
		}
		return simulInterpListLiveData;
	}

	public MutableLiveData<Double> getDbValueLiveData() {
		if (dbValueLiveData == null) {
			dbValueLiveData = new MutableLiveData<>();
			rtasrModel.setDbChangeListener(db -> getDbValueLiveData().postValue(db));
		}
		return dbValueLiveData;
	}
	
	public void fetchCacheList() {
		String simulInterpList = SpUtil.getInstance().getString("simul_interp_cache", "");
		if (TextUtils.isEmpty(simulInterpList)) {
			return;
		}
		// Cached items are appended to the in-memory list; with 3 items currentIndex becomes 4, so
		// the next result starts a new paragraph.
		List<SimulInterpListItem> temp = GsonUtil.fromJson(simulInterpList, new TypeToken<List<SimulInterpListItem>>() {}.getType());
		this.simulInterpList.addAll(temp);
		currentIndex = this.simulInterpList.size() + 1;

		getSimulInterpListLiveData().postValue(new ArrayList<>(temp));
	}
	
	public void saveCacheList() {
		List<SimulInterpListItem> simulInterpList = this.simulInterpList;
		if (simulInterpList == null || simulInterpList.isEmpty()) {
			return;
		}
		// An empty list is not written, so any cache stored earlier stays in place.
		SpUtil.getInstance().putString("simul_interp_cache", GsonUtil.toJson(simulInterpList, new TypeToken<List<SimulInterpListItem>>() {}.getType()));
	}
	
	/**
	 * Synchronized on the same lock as addSrcMsg and addTransMsg, so the list, map and index are
	 * reset together.
	 */
	public synchronized void clearCacheList() {
		SpUtil.getInstance().putString("simul_interp_cache", "");
		this.simulInterpList.clear();
		indexAndItemMap.clear();
		currentIndex = 1;

		getSimulInterpListLiveData().postValue(new ArrayList<>());
 	}

	public void checkDeviceUsageSafe(int featureId, UserDeviceUsageManager.SafeDeviceUsageCallback callback) {
		UserDeviceUsageManager.getInstance().checkDeviceUsageSafe(featureId, callback);
	}

	public void startRecord(String srcLanguage, String transLanguage) {
		doStartRecord(srcLanguage, transLanguage);
	}

	private void doStartRecord(String srcLanguage, String transLanguage) {
		// Clearing isSaved lets the duration listener update the time again after a previous save.
		isStart = true;
		// 重新开始录音，重置保存状态
		isSaved = false;
		rtasrModel.startRTASR(TAG, srcLanguage, transLanguage, true);
		TransResultDistHelper.notifyStart(4);
		// 翻译时间统计，开始
		UsageStatisticsManager.getInstance().recordStartDuration(4);
	}
	
	public void stopRecord() {
		// The flag is cleared before the model stops, so results delivered during shutdown are
		// ignored.
		isStart = false;
		rtasrModel.stopRTASR();
		TransResultDistHelper.notifyStop(4);
		// 翻译时间统计，停止
		UsageStatisticsManager.getInstance().recordStopDuration(4);
	}
	
	public boolean isRTASRRunning() {
		return rtasrModel.isRTASRRunning();
	}

	public boolean isPause() {
		return rtasrModel.isPause();
	}

	/**
	 * 处理原始语言内容
	 */
	private synchronized void addSrcMsg(RTASRData data) {
		String sid = data.getSid();
		String src = data.getData();
		String srcLanguage = data.getSrcLang();
		String pid = data.getPid();
		int dataState = data.getDataState();

		// A state of 1 updates the current paragraph in place, while 2 completes it and advances
		// currentIndex.
		if (TextUtils.isEmpty(sid) || dataState == 0 || TextUtils.isEmpty(src)) {
			return;
		}

		// 每次结果识别中更新
		int nowListSize = simulInterpList.size();
		SimulInterpListItem item;
		if (dataState == 1) {
			// An item exists only if an earlier state-1 result already opened this paragraph; with
			// 2 items and currentIndex 3, a new item 3 is created.
			item = currentIndex > 0 && nowListSize >= currentIndex ? simulInterpList.get(currentIndex - 1) : null;
			if (null == item) {
				// 不存在对应段落则新增
				Long recordTime = getRecordTimeLiveData().getValue();
				item = new SimulInterpListItem(currentIndex, sid, src, "",
											   srcLanguage, "",
											   System.currentTimeMillis(), recordTime == null ? 0 : recordTime);
				simulInterpList.add(item);
			} else {
				item.setSrc(src);
			}
			if (pid != null) {
				// The pid is recorded here so that translations arriving before or after
				// completion can find this paragraph.
				indexAndItemMap.put(pid, currentIndex);
			}
			getSimulInterpListLiveData().postValue(new ArrayList<>(simulInterpList));
			return;
		}

		// 结果完成后更新当前段落并移到下一段落
		if (dataState == 2) {
			// If only punctuation or spaces remain after trimming, the result is dropped and
			// currentIndex does not advance.
			String trimSrc = StringUtil.removeLeadingPunctuationAndSpaces(src);
			if (StringUtil.isNullOrEmpty(trimSrc)) {
				return;
			}
			
			item = currentIndex > 0 && nowListSize >= currentIndex ? simulInterpList.get(currentIndex - 1) : null;
			// 原文更新
			if (item != null) {
				item.setSrc(trimSrc);
			}
			if (null == item) {
				// 不存在对应段落则新增
				Long recordTime = getRecordTimeLiveData().getValue();
				item = new SimulInterpListItem(currentIndex, sid, trimSrc, "",
											   srcLanguage, "",
											   System.currentTimeMillis(), recordTime == null ? 0 : recordTime);
				simulInterpList.add(item);
			}

			if (pid != null) {
				indexAndItemMap.put(pid, currentIndex);
			}

			// Advancing makes the next state-1 result open a new item.
			currentIndex++;
			getSimulInterpListLiveData().postValue(new ArrayList<>(simulInterpList));
		}

	}

	private synchronized void addTransMsg(RTASRData data) {
		String sid = data.getSid();
		String tran = data.getTransData();
		String transLanguage = data.getTransLang();
		String pid = data.getPid();
		int tranState = data.getTranState();
		if (TextUtils.isEmpty(sid) || tranState == 0 || TextUtils.isEmpty(tran)) {
			return;
		}

		// 每次结果识别中、完成更新
		if (tranState >= 1) {
			String trimTran = StringUtil.removeLeadingPunctuationAndSpaces(tran);
			if (StringUtil.isNullOrEmpty(trimTran)) {
				return;
			}
			
			// 没有对应段落则不处理
			Integer index = indexAndItemMap.get(pid);
			if (null == pid || null == index) {
				return;
			}
			
			// The stored index is one-based, so it is shifted to get the list position.
			SimulInterpListItem item = simulInterpList.get(index - 1);
			item.setTranLang(transLanguage);
			item.setTran(trimTran);

			if (tranState == 2) {
				// After the final translation the mapping is removed, so later results with this
				// pid are ignored.
				indexAndItemMap.remove(pid);
			}

			getSimulInterpListLiveData().postValue(new ArrayList<>(simulInterpList));
		}

		// 非 AST 模型且开启自动播放时，翻译完成后播放
		if (tranState == 2 && !rtasrModel.isAST() && isAutoPlay) {
			// Plays the untrimmed translation; AST models are left out of this branch.
			TTSManager.getInstance().playTTS(TAG, tran, transLanguage);
		}
	}

	/**
	 * 储存列表
	 */
	public void saveList() {
		List<SimulInterpListItem> simulInterpList = this.simulInterpList;
		if (simulInterpList == null || simulInterpList.isEmpty()) {
			return;
		}

		// Start and end times come from the first and last paragraphs, and both languages are
		// taken from the last one.
		SimulInterpListItem startItem = simulInterpList.get(0);
		SimulInterpListItem lastItem = simulInterpList.get(simulInterpList.size() - 1);

		SimulInterpInfoEntity infoEntity = new SimulInterpInfoEntity();
		infoEntity.setTitle("");
		// 开始时间
		infoEntity.setStartTime(startItem.getTime());
		// 结束时间
		infoEntity.setEndTime(lastItem.getTime());
		// 原始语言
		infoEntity.setSrcLanguage(lastItem.getSrcLang());
		// 翻译语言
		infoEntity.setTranLanguage(lastItem.getTranLang());
		// 存储翻译结果的 json
		infoEntity.setData(GsonUtil.toJson(this.simulInterpList, new TypeToken<List<SimulInterpListItem>>() {}.getType()));
		
		DatabaseManager.getInstance().addSimulInterpInfo(infoEntity, new DatabaseManager.IDataCallback<Long>() {
			@Override
			public void onResult(Long data) {
				LogUtil.debug(TAG, "数据已保存 id = " + data);
				// Only after the database insert succeeds are the cache and list cleared and the
				// time reset to zero.
				clearCacheList();
				
				// 重置时间
				isSaved = true;
				lastRecordTime = 0;
				saveRecordTime(0);
				getRecordTimeLiveData().postValue(0L);
			}
		});
	}
	
	public boolean isRecording() {
		return rtasrModel.isRecording();
	}
	
	public void setAutoPlay(boolean isAutoPlay) {
		this.isAutoPlay = isAutoPlay;
		rtasrModel.isAutoPlayTTS(isAutoPlay);
	}

	/**
	 * Sets the base used by the duration listener and persists it as a string under its own key.
	 */
	private void saveRecordTime(long recordTime) {
		LogUtil.debug(TAG, "saveRecordTime " + recordTime);

		this.recordTime = recordTime;
		SpUtil.getInstance().putString("si_record_time", String.valueOf(recordTime));
	}

	public void fetchCacheRecordTime() {
		// Reads the persisted total into both the base and the last value, so a zero-duration
		// callback right after restore keeps it.
		long recordTime = Long.parseLong(SpUtil.getInstance().getString("si_record_time", "0"));
		this.recordTime = recordTime;
		this.lastRecordTime = recordTime;
		getRecordTimeLiveData().postValue(recordTime);
	}

	private void saveRecordTime() {
		Long recordTime = getRecordTimeLiveData().getValue();
		List<SimulInterpListItem> simulInterpList = this.simulInterpList;
		// 列表为空时重置记录时间
		if (simulInterpList == null || simulInterpList.isEmpty()) {
			this.lastRecordTime = 0;
			saveRecordTime(0);
			return;
		} else {
			saveRecordTime(recordTime == null ? 0 : recordTime);
		}
	}
}
