/*
 * Collects one performance sample per recorded touch and, at the end of a run, posts everything as
 * a single JSON report and ends the process. recordTouch appends to several parallel series in
 * lockstep, so index i in the timestamps, memory lists, CPU lists and instruction array describes
 * the same touch. upload needs setExecId to have been called first. However the request ends,
 * upload calls writeFinishFile and exits, so it must be the last call. All state lives in the
 * single instance returned by getInstance.
 */
package com.alibaba.androidimonkey.datacollect;

import com.alibaba.androidimonkey.AndroidiMonkey;
import com.alibaba.androidimonkey.datacollect.model.CpuData;
import com.alibaba.androidimonkey.datacollect.model.MemoryData;
import com.alibaba.androidimonkey.model.OperateModel;
import com.alibaba.androidimonkey.model.TouchModel;
import com.alibaba.androidimonkey.net.INetworkCallback;
import com.alibaba.androidimonkey.net.ScriptNetworkExecutor;
import com.alibaba.androidimonkey.utils.FileUtil;
import com.alibaba.androidimonkey.utils.LogUtil;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataCollector {

	/**
	 * Epoch milliseconds, one entry per recordTouch call.
	 */
	private JSONArray timestamps;
	private CpuData cpuData;
	private MemoryData memoryData;
	private JSONArray instructions;

	private String execId;

	public static class Holder {

		static {
			ReportUtil.a(697327741);
		}

		/**
		 * Created on first access to Holder, which getInstance triggers; JVM class initialization
		 * guarantees a single instance.
		 */
		public static DataCollector instance = new DataCollector();

		private Holder() {}
	}

	/**
	 * Called only from the constructor, so the series start empty once per process.
	 */
	private void init(){
		timestamps = new JSONArray();
		cpuData = new CpuData();
		memoryData = new MemoryData();
		instructions = new JSONArray();
	}

	public String getExecId() {
		return execId;
	}

	public void setExecId(String execId) {
		this.execId = execId;
	}

	private DataCollector() {
		init();
	}

	public void recordTouch(final TouchModel touchModel){

		Long timestamp = System.currentTimeMillis();
		CustomMemoryRecord memoryRecord = getMemoryRecord();
		CustomCpuRecord cpuRecord = getCpuRecord();

		JSONObject instruction = new JSONObject();
		try {
			// A null touch still produces an empty instruction object, and an exception partway
			// through leaves a partly filled one. Either way it is appended below, which keeps the
			// series aligned.
			if(touchModel!=null){
				instruction.put("from_page",touchModel.getFromPage());
				instruction.put("target_page",touchModel.getTargetPage());
				instruction.put("type",touchModel.getType());
				if(touchModel.getSteps()!=null && touchModel.getSteps().size()>0){
					List<OperateModel> operateModelList = touchModel.getSteps();
					JSONArray jsonArray = new JSONArray();
					for(int i=0;i<operateModelList.size();i++){
						OperateModel operateModel = operateModelList.get(i);
						JSONObject j = new JSONObject();
						j.put("id",operateModel.getTarget());
						j.put("operation",operateModel.getAction());
						j.put("hint",operateModel.getLabel());
						jsonArray.put(j);
					}
					instruction.put("steps",jsonArray);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		timestamps.put(timestamp);
		// A missing memory sample appends null instead of skipping, so every list grows by exactly
		// one entry per call.
		memoryData.memoryHeap.add(memoryRecord != null ? memoryRecord.dalvikPss : null);
		memoryData.memoryNative.add(memoryRecord != null ? memoryRecord.nativePss : null);
		memoryData.memoryPss.add(memoryRecord != null ? memoryRecord.totalPss : null);
		memoryData.memoryGraph.add(memoryRecord != null ? memoryRecord.javaHeap : null);
		memoryData.memoryCounts.add(memoryRecord != null ? memoryRecord.nativeHeap : null);
		cpuData.cpuUsage.add(cpuRecord.appCpu);
		cpuData.cpuFrequency.add(cpuRecord.systemCpu);
		instructions.put(instruction);

	}

	public void upload(){

		// Without an execution id the process exits at once and nothing is sent.
		if(execId==null || execId.length()<=0){
			System.exit(0);
			return;
		}
		JSONObject requestInfo = new JSONObject();
		JSONObject performanceData = new JSONObject();

		try {
		    // Only non-empty series are added, so a run with no touches sends a data object with
		    // no keys. Only the app CPU series is sent as cpu.
		    if (timestamps != null && timestamps.length()>0) {
		        performanceData.put("time", timestamps);
		    }
		    if (cpuData != null && cpuData.cpuUsage != null && cpuData.cpuUsage.size() > 0) {
				performanceData.put("cpu", new JSONArray(cpuData.cpuUsage));
		    }
		    if (instructions != null&&instructions.length()>0) {
		        performanceData.put("instructionArray", instructions);
		    }
		    if (memoryData != null) {

				if (memoryData.memoryHeap != null && memoryData.memoryHeap.size() > 0) {
					performanceData.put("dalvikPss", new JSONArray(memoryData.memoryHeap));
				}
				if (memoryData.memoryNative != null && memoryData.memoryNative.size() > 0) {
					performanceData.put("nativePss", new JSONArray(memoryData.memoryNative));
				}
				if (memoryData.memoryPss != null && memoryData.memoryPss.size() > 0) {
					performanceData.put("totalPss", new JSONArray(memoryData.memoryPss));
				}
		    }
			// app_info and device_info come from lazily built singletons, so the first upload may
			// trigger their construction.
			requestInfo.put("data_type", "smartmonkey");
			requestInfo.put("exec_id", execId);
			requestInfo.put("data", performanceData);
			requestInfo.put("app_key", AndroidiMonkey.getInstance().getAppName());
			requestInfo.put("app_info",AppInfoHolder.getInstance().toJson());
			requestInfo.put("device_info",DeviceInfoHolder.getInstance().toJson());

			// Success and failure are handled the same way: log, call writeFinishFile with the
			// execution id, then kill the process, so nothing after upload runs.
			INetworkCallback networkCallback = new INetworkCallback() {
				@Override
				public void onSuccess(String response) {
					LogUtil.log("upload success");
					FileUtil.writeFinishFile("smartmonkey", DataCollector.getInstance().getExecId());
					// killProcess
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(0);
				}

				@Override
				public void onFailure(String failInfo) {
					LogUtil.log("upload failed"+failInfo);
					FileUtil.writeFinishFile("smartmonkey", DataCollector.getInstance().getExecId());
					// killProcess
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(0);
				}
			};

			ScriptNetworkExecutor scriptNetworkExecutor = new ScriptNetworkExecutor("http://report.example/task_exec/reportPerformance", requestInfo.toString(), networkCallback);
			scriptNetworkExecutor.start2();

		} catch (Exception e) {
			// An error while building the payload also ends the process, without calling
			// writeFinishFile.
			e.printStackTrace();
			System.exit(0);
		}

	}

	/**
	 * 获取cpu
	 */
	public CustomCpuRecord getCpuRecord(){

		return CustomCpuTracker.getCpuRecord();
	}

	/**
	 * 获取内存
	 */
	public CustomMemoryRecord getMemoryRecord(){

		// Samples through the application held by AndroidiMonkey and returns null when memory info
		// is unavailable.
		return CustomMemoryTracker.getMemoryRecord(AndroidiMonkey.getInstance().getApplication());
	}

	public static DataCollector getInstance() {
		return Holder.instance;
	}

}
