/*
 * Wraps the server's task endpoints: fetching the user's task list, submitting an invite code, and
 * reporting a task as done. Each call first checks connectivity, then builds a "token" by
 * encrypting a small JSON holding the username through DesUtil and posts it via Network. Replies
 * are read from a State.Code / Contents.status envelope. Done flags are cached in
 * SharePreferencesUtil under "TASK_<id>". getTaskList overwrites them from server state, and
 * do_task skips any task already flagged, so the flags only match the server after a task-list
 * fetch.
 */
package com.calnelor.hotman.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.calnelor.hotman.activities.LoginActivity;
import com.calnelor.hotman.constants.InterfaceType;
import com.calnelor.hotman.entities.Task;
import com.calnelor.hotman.network.Network;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 任务封装类
 *
 */
public class TaskUtil {
    private Context context;
    /**
     * Ids compared against the server's taskId field; only these ids get special handling below.
     */
    public static final int INVITE_TASK = 2;//邀请好友注册得金币
    public static final int REGISTER_TASK = 3;//注册成功得金币
    public static final int START_APP = 4;//桌面启动极客
    public static final int DOWN_TASK = 5;//订阅杂志
    public static final int SHARE_TASK = 6;//今日分享
    public static final int LOVE_TASK = 7;//赞过杂志
    /**
     * Holds the TASK_<id> done flags and the last START_APP attempt time.
     */
    SharePreferencesUtil util;
    public TaskUtil(Context cont){
        context = cont;
        util = new SharePreferencesUtil(context,true);
    }

    /**
     * 获取要做的任务列表
     * @param username
     * @param paw
     * @return
     */
    public ArrayList<Task> getTaskList(String username,String paw,String type){
    	// null is returned for no network, an empty username, a non-zero Code, a status other than
    	// 0 or 3, or any exception, so callers cannot tell these cases apart.
    	if (!NetworkUtil.isConnected(context)) {
            return null;
        }
        if(!TextUtils.isEmpty(username)){
            // pwd is always sent empty and type is fixed to "1"; the encrypted token is
            // URL-encoded with the platform default charset.
            String inputStr = "{\"username\":\""+username+"\",\"pwd\":\"\",\"type\":\"1\"}";
            Map<String,String> map = new HashMap<String,String>();
            try{
                map.put("token", URLEncoder.encode(DesUtil.encrypt(inputStr)));
                String jsonString = Network.getInstance().requestByPostMethod(context,map, null, InterfaceType.GET_TAKS);
                if(StringUtils.isNotBlank(jsonString)){
                    JSONObject main = new JSONObject(jsonString);
                    JSONObject state = main.getJSONObject("State");
                    int code = state.getInt("Code");
                    if(code == 0){
                        ArrayList<Task> taskList = new ArrayList<Task>();
                        JSONObject contents = main.getJSONObject("Contents");
                        int status = contents.getInt("status");
                        if(status == 0){
                            JSONArray jsonArray = contents.getJSONArray("taskList");
                            // Each field is read with getInt or getString, so one entry with a
                            // missing key throws, and the whole method returns null.
                            for(int i = 0; i < jsonArray.length(); i++){
                                JSONObject dataJson = jsonArray.getJSONObject(i);
                                Task task = new Task();
                                task.setTaskId(dataJson.getInt("taskId"));
                                task.setTaskDesc(dataJson.getString("taskDesc"));
                                task.setState(dataJson.getInt("state"));
                                task.setGoldNumber(dataJson.getInt("goldNumber"));
                                if(task.getTaskId() == INVITE_TASK){
                                    // Only the invite task carries the progress counts totalNum
                                    // and userDoNum.
                                    task.setTotalNum(dataJson.getInt("totalNum"));
                                    task.setUserDoNum(dataJson.getInt("userDoNum"));
                                }
                                // For these four ids the server state is mirrored locally: state 0
                                // clears TASK_<id> and any other value sets it. do_task then skips
                                // the request while the flag is set.
                                if(task.getTaskId() == DOWN_TASK||task.getTaskId() == LOVE_TASK||task.getTaskId() == SHARE_TASK||task.getTaskId()==START_APP ){
                                    if(task.getState()==0){
                                        util.putBoolean("TASK_" + task.getTaskId(), false);
                                    }else{
                                        util.putBoolean("TASK_" + task.getTaskId(), true);
                                    }
                                }
                                // The register task is left out of the returned list and gets no
                                // mirrored flag.
                                if(task.getTaskId() == REGISTER_TASK){
                                	continue;
                                }
                                taskList.add(task);
                            }
                            return taskList;
                        }else if(status == 3){
                            // Status 3 clears the stored login through LoginActivity.clear before
                            // returning null.
                            LoginActivity.clear(context);
                            return null;
                        }
                    }else{
                        return null;
                    }

                }else{
                    return null;
                }
            }catch (Exception e){
                Log.e("", e.toString());
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 编辑邀请码
     * @param userName 用户名
     * @param inviteCode 邀请码
     * @param imie 设备码
     * @return
     */
    public String edit_invite_code(String userName, String inviteCode, String imie){
    	if (!NetworkUtil.isConnected(context)) {
            return null;
        }
        // inviteCode and imie go as plain form fields next to the token. The raw response is
        // returned unparsed, or null on no network or an exception.
        String inputStr = "{\"username\":\""+userName+"\",\"pwd\":\"\",\"type\":\"1\"}";
        Map<String,String> map = new HashMap<String,String>();
        try{
            map.put("token", URLEncoder.encode(DesUtil.encrypt(inputStr)));
            map.put("invitekey", inviteCode);
            map.put("mac", imie);
            String jsonString = Network.getInstance().requestByPostMethod(context,map, null, InterfaceType.EDIT_INVITE_CODE);
            return jsonString;
        }catch (Exception e){
            Log.e("", e.toString());
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 做任务
     * @param username
     * @param taskId
     * @return 服务器返回数据
     */
    public String do_task(String username, int taskId){
    	if (!NetworkUtil.isConnected(context)) {
            return null;
        }
        Map<String, String> map = new HashMap<String, String>();
        try {
        	// START_APP is limited to one attempt per 30 minutes (1,800,000 ms). A call 20 minutes
        	// after the last one gives 1,200,000 < 1,800,000 and returns null. The new time is
        	// stored before the request, so a failed request still starts a fresh window.
        	if(taskId==START_APP){
        		if(System.currentTimeMillis()-util.getLong(String.valueOf(taskId)) < 30 * 60  * 1000)
        			return null;
        		util.putLong(String.valueOf(taskId), System.currentTimeMillis());
        	}

            // A task already flagged done skips the network call and returns null.
            if(!util.getBoolean("TASK_" + taskId, false)){
                String inputStr = "{\"username\":\"" + username
                        + "\",\"pwd\":\"\",\"type\":\"1\"}";
                map.put("token", URLEncoder.encode(DesUtil.encrypt(inputStr)));
                map.put("taskid", String.valueOf(taskId));
                String jsonString = Network.getInstance().requestByPostMethod(
                        context, map, null, InterfaceType.DO_TASK);
                if (StringUtils.isNotBlank(jsonString)) {
                    JSONObject main = new JSONObject(jsonString);
                    JSONObject state = main.getJSONObject("State");
                    int code = state.getInt("Code");
                    if (code == 0) {
                        JSONObject contents = main.getJSONObject("Contents");
                        int status = contents.getInt("status");
                        // Status 0 and status 1 both mark the task done locally. Any other status
                        // leaves the flag clear, but the response text is still returned for the
                        // caller to inspect.
                        if (status == 0) {
                            util.putBoolean("TASK_" + taskId, true);
                            return jsonString;
                        } else if(status==1){
                        	util.putBoolean("TASK_" + taskId, true);
                        }
                        return jsonString;
                    } 
                } 
            }
        } catch (Exception e) {
            Log.e("", e.toString());
            e.printStackTrace();
        }   
        // Also reached when the response is blank or Code is non-zero.
        return null;
    }
    
}
