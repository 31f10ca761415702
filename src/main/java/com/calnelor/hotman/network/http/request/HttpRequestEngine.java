/*
 * Sends the app's network calls as POST requests through one shared Volley RequestQueue and
 * returns results through three callback interfaces. Each method builds an HttpRequestDataWrapper
 * for an InterfaceType, adds form parameters, wraps it in a string, bean or list request, and
 * enqueues it, after which Volley calls Success or Error. Most string methods parse the body's
 * Contents object and pass on one field, with a fixed default when parsing fails. Cached methods
 * first read a file with GetBeanCacheTask or GetListCacheTask, report a hit through Cache, and
 * only then enqueue the network request; they write fresh results back with SetCaheTask.
 */
package com.calnelor.hotman.network.http.request;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calnelor.hotman.constants.InterfaceType;
import com.calnelor.hotman.entities.CellPhoneCodeResult;
import com.calnelor.hotman.entities.Collectinfos;
import com.calnelor.hotman.entities.CrowdFuningDetail;
import com.calnelor.hotman.entities.CrowdFuningResult;
import com.calnelor.hotman.entities.FocusInformationDto;
import com.calnelor.hotman.entities.FocusTabDto;
import com.calnelor.hotman.entities.HeartBeat;
import com.calnelor.hotman.entities.LiveGroup;
import com.calnelor.hotman.entities.MyCrowdFuning;
import com.calnelor.hotman.entities.MyMagazine;
import com.calnelor.hotman.entities.RoomPraises;
import com.calnelor.hotman.entities.SignInfo;
import com.calnelor.hotman.entities.ThemeInfo;
import com.calnelor.hotman.entities.home.GirlEvaluationDto;
import com.calnelor.hotman.entities.home.GirlsAllDto;
import com.calnelor.hotman.entities.home.HomeAndMagazineRecommentFocus;
import com.calnelor.hotman.entities.home.HomeMagzineList;
import com.calnelor.hotman.entities.home.HomeRecommend;
import com.calnelor.hotman.entities.home.InformationAllDto;
import com.calnelor.hotman.entities.home.InformationFocusAllDto;
import com.calnelor.hotman.entities.home.InformationFocusDto;
import com.calnelor.hotman.entities.home.MemberInfoDto;
import com.calnelor.hotman.network.http.cache.GetBeanCacheTask;
import com.calnelor.hotman.network.http.cache.GetListCacheTask;
import com.calnelor.hotman.network.http.cache.SetCaheTask;
import com.calnelor.hotman.network.http.response.HttpBeanResponse;
import com.calnelor.hotman.network.http.response.HttpListResponse;
import com.calnelor.hotman.widget.FileCache;
import com.tencent.avsdk.MemberInfo;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestEngine {

    /**
     * Callback for single-value results: Success receives the network result, Cache receives a
     * value read back from the local file before the network answer, and Error receives the
     * VolleyError from a failed request or, in GetRoomNumber, a ParseError built from a bad body.
     */
    public interface HttpListener<T> {
        void Success(T data);

        void Cache(T result);

        void Error(VolleyError er);
    }

    /**
     * Variant in which both Success and Cache take a list; getFocusInformationRequest and
     * getFocusTabRequest use it because their cache file holds a whole list, read by
     * GetListCacheTask.
     */
    public interface HttpListNewListener<T> {
        void Success(List<T> data);

        void Cache(List<T> result);

        void Error(VolleyError er);
    }

    /**
     * List callback whose Success takes a List but whose Cache takes a single T; the methods here
     * that use it never call Cache, so only Success and Error ever fire.
     */
    public interface HttpListListener<T> {
        void Success(List<T> data);

        void Cache(T result);

        void Error(VolleyError er);
    }

    private Context mContext;
    /**
     * Every request method adds its request to this one queue, so requests from all callers share
     * the same Volley dispatch threads and callback delivery.
     */
    private RequestQueue mQueue;
    /**
     * Lazily created single instance; it keeps the Context and queue of whichever call created it.
     */
    private static HttpRequestEngine sInstance;

    // 私有构造方法
    private HttpRequestEngine(Context context) {
        mContext = context;
        // The queue is fetched once here, so the instance holds one queue for its whole life.
        mQueue = VolleyHelper.getInstance(mContext).getRequestQueue();
    }

    // 单例方法
    public static HttpRequestEngine getInstance(Context context) {
        // The outer check skips the lock once the instance exists; the inner check under the lock
        // stops two threads that both saw null from building two instances. Only the first
        // caller's context is used: later calls return the existing instance and ignore their
        // context argument.
        if (sInstance == null) {
            synchronized (HttpRequestEngine.class) {
                if (sInstance == null) {
                    sInstance = new HttpRequestEngine(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * 通过登录/通过玉米号登录
     */
    public void getUser(final HttpListener<String> listener, String info) {
        // The wrapper picks the endpoint from the InterfaceType and collects the form parameters;
        // its URL and the wrapper itself, holding the parameters added below, are both handed to
        // the request.
        HttpRequestDataWrapper requestWrapper = new HttpRequestDataWrapper(InterfaceType.GET_USER);
        requestWrapper.addParameter("userinfo", info);
        HttpStringRequest mRequest = new HttpStringRequest(Request.Method.POST, requestWrapper.getUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The raw response body is passed through unparsed, so the caller must read the
                // JSON itself.
                listener.Success(response);
            }
        }, requestWrapper, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.Error(error);
            }
        });
        // Enqueueing returns at once; the listener is called later, when Volley delivers the
        // response or error.
        mQueue.add(mRequest);
    }

    /**
     * Cache-then-network page request: the cached page string from file is offered first through
     * Cache, then the server is asked for page index with the given size, and the fresh Data
     * string is both delivered and written back to the same file.
     */
    public void getFoundZhuanti(final HttpListener<String> listener, int index, int size, File file) {
        // Tells the cache task to read the file back as a String rather than a bean.
        Class<String> c = String.class;
        HttpRequestDataWrapper requestWrapper = new HttpRequestDataWrapper(InterfaceType.ZHUANTI_LIST);
        requestWrapper.addParameter("pageindex", "" + index);
        requestWrapper.addParameter("pagesize", "" + size);
        HttpStringRequest mRequest = new HttpStringRequest(Request.Method.POST, requestWrapper.getUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Stays "0" when the body is not JSON, lacks Contents or lacks Data; that
                        // "0" is then both delivered and written to the cache file.
                        String Data = "0";
                        try {
                            JSONObject jsonDto = new JSONObject(response);
                            // Data is read with getString, so a JSON object or array under Data
                            // arrives as its JSON text.
                            JSONObject dataJsonObject = (JSONObject) jsonDto.get("Contents");
                            Data = dataJsonObject.getString("Data");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Success runs before the cache write is started, so the listener never
                        // waits for the file write.
                        listener.Success(Data);
                        // 启动异步线程将数据化缓存起来
                        new SetCaheTask(Data, file).execute();
                    }
                }, requestWrapper, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.Error(error);
            }
        });
        // The network request is not enqueued here but inside the cache callback, so it is only
        // sent once the file read has finished.
        GetBeanCacheTask<String> task = new GetBeanCacheTask<String>(file, c, new GetBeanCacheTask.BeanCacheListener<String>() {

            @Override
            public void Result(String result) {
                // An absent or empty cached string is skipped, so Cache fires only when the file
                // held real content.
                if (result != null && !"".equals(result)) {
                    listener.Cache(result);
                }
                // Enqueued whether or not the cache hit, so Cache, if called, always comes before
                // Success or Error for this call.
                mQueue.add(mRequest);// 网络请求
            }
        });
        // 执行缓存任务
        task.execute();
    }

    /**
     * 用户设置信息，规则
     */
    public void getUserSetting(final HttpListener<String> listener, String userid) {
        // Returns the whole Contents object as JSON text, leaving the caller to read the
        // individual settings.
        HttpRequestDataWrapper requestWrapper = new HttpRequestDataWrapper(InterfaceType.GET_USER_SETTING);
        requestWrapper.addParameter("userInfo", userid);
        HttpStringRequest mRequest = new HttpStringRequest(Request.Method.POST, requestWrapper.getUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // "0" marks a failed parse; a successful one yields a JSON object string
                        // such as {"a":1}, which never equals "0".
                        String Data = "0";
                        try {
                            JSONObject jsonDto = new JSONObject(response);
                            JSONObject dataJsonObject = (JSONObject) jsonDto.get("Contents");
                            Data = dataJsonObject.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        listener.Success(Data);
                    }
                }, requestWrapper, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.Error(error);
            }
        });
        mQueue.add(mRequest);
    }

    /**
     * 重设触屏密码
     */
    public void updatePwd(final HttpListener<String> listener, String userid) {
        HttpRequestDataWrapper requestWrapper = new HttpRequestDataWrapper(InterfaceType.UPDATE_PWD);
        // The key is spelled urserinfo here, unlike the userinfo and userInfo keys used by the
        // other account calls.
        requestWrapper.addParameter("urserinfo", userid);
        HttpStringRequest mRequest = new HttpStringRequest(Request.Method.POST, requestWrapper.getUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String Data = "0";
                        try {
                            JSONObject jsonDto = new JSONObject(response);
                            JSONObject dataJsonObject = (JSONObject) jsonDto.get("Contents");
                            // optInt yields 0 when statecode is missing or not numeric, so "0"
                            // comes back both for a server 0 and for a missing field; for Contents
                            // {"statecode":1} the result is "1".
                            Data = "" + dataJsonObject.optInt("statecode");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        listener.Success(Data);
                    }
                }, requestWrapper, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.Error(error);
            }
        });
        mQueue.add(mRequest);
    }

    /**
     * 发现 > 话题列表
     */
    public void getFoundHuati(final HttpListener<String> listener, int index, File file) {
        // Same cache-then-network flow as getFoundZhuanti, but the page size is fixed at 20
        // instead of taken from the caller.
        Class<String> c = String.class;

        HttpRequestDataWrapper requestWrapper = new HttpRequestDataWrapper(InterfaceType.HUATI_LIST);
        requestWrapper.addParameter("pageindex", "" + index);
        // Only the page index varies between calls; with index 3 the request asks for items of
        // page 3 with 20 per page.
        requestWrapper.addParameter("pagesize", "20");
        HttpStringRequest mRequest = new HttpStringRequest(Request.Method.POST, requestWrapper.getUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String Data = "0";
                        try {
                            JSONObject jsonDto = new JSONObject(response);
                            JSONObject dataJsonObject = (JSONObject) jsonDto.get("Contents");
                            Data = dataJsonObject.getString("Data");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        listener.Success(Data);
                        // 启动异步线程将数据化缓存起来
                        new SetCaheTask(Data, file).execute();
                    }
                }, requestWrapper, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.Error(error);
            }
        });
        GetBeanCacheTask<String> task = new GetBeanCacheTask<String>(file, c, new GetBeanCacheTask.BeanCacheListener<String>() {

            @Override
            public void Result(String result) {
                if (result != null && !"".equals(result)) {
                    listener.Cache(result);
                }
                mQueue.add(mRequest);// 网络请求
            }
        });
        // 执行缓存任务
        task.execute();
    }

    /**
     * 获取评论
     */
    public void requestMyComment(final HttpListener<String> listener, String userid, String id, String usertype) {
        // The three arguments are sent under the keys id, userid and type, and the whole raw body
        // is returned.
        HttpRequestDataWrapper requestWrapper = new HttpRequestDataWrapper(InterfaceType.GET_MY_COMMENTS);
        requestWrapper.addParameter("id", id);
        requestWrapper.addParameter("userid", userid);
        requestWrapper.addParameter("type", usertype);
        HttpStringRequest mRequest = new HttpStringRequest(Request.Method.POST, requestWrapper.getUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        listener.Success(response);
                    }
                }, requestWrapper, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.Error(error);
            }
        });
        mQueue.add(mRequest);
    }

    /**
     * 评论喜欢
     */
    public void requestCommentLike(final HttpListener<String> listener, String id) {
        // Sends the comment id and returns Contents.statuscode as text, or "0" if the body cannot
        // be parsed.
        HttpRequestDataWrapper requestWrapper = new HttpRequestDataWrapper(InterfaceType.LOVE_COMMENT);
        requestWrapper.addParameter("id", id);
        HttpStringRequest mRequest = new HttpStringRequest(Request.Method.POST, requestWrapper.getUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String Data = "0";
                        try {
                            JSONObject jsonDto = new JSONObject(response);
                            JSONObject dataJsonObject = (JSONObject) jsonDto.get("Contents");
                            // This endpoint's status is read from statuscode; other calls here
                            // read statecode, so the key must match each endpoint's reply.
                            Data = dataJsonObject.getString("statuscode");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        listener.Success(Data);
                    }
                }, requestWrapper, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.Error(error);
            }
        });
        mQueue.add(mRequest);
    }

    /**
     * 话题评论-赞
     *
     * @param listener 监听器
     */
    public void requestTopicCommentLike(final HttpListener<String> listener, String userid, String commentid) {
        // Likes a topic comment: sends userid and topicCommentId, and returns the Contents.type
        // field rather than a status code.
        HttpRequestDataWrapper requestWrapper = new HttpRequestDataWrapper(InterfaceType.TOPIC_COMMENT_LIKE);
        requestWrapper.addParameter("userid", userid);
        requestWrapper.addParameter("topicCommentId", commentid);
        HttpStringRequest mRequest = new HttpStringRequest(Request.Method.POST, requestWrapper.getUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String Data = "0";
                        try {
                            JSONObject jsonDto = new JSONObject(response);
                            JSONObject dataJsonObject = (JSONObject) jsonDto.get("Contents");
                            // A missing type field throws JSONException, so the listener receives
                            // "0".
                            Data = dataJsonObject.getString("type");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        listener.Success(Data);
                    }
                }, requestWrapper, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.Error(error);
            }
        });
        mQueue.add(mRequest);
    }

    /**
     * 话题评论
     *
     * @param listener 监听器
     */
    public void requestTopicComment(final HttpListener<String> listener, String info) {
        // Posts the caller's info string unchanged and returns the raw response.
        HttpRequestDataWrapper requestWrapper = new HttpRequestDataWrapper(InterfaceType.TOPIC_COMMENT);
        requestWrapper.addParameter("info", info);
        HttpStringRequest mRequest = new HttpStringRequest(Request.Method.POST, requestWrapper.getUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        listener.Success(response);
                    }
                }, requestWrapper, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.Error(error);
            }
        });
        mQueue.add(mRequest);
    }

    //发送验证码
    public void requestSendVerificationCode(final HttpListener<String> listener, String id) {
        // The id argument is sent under userInfo; the reply's statecode is returned as text.
        HttpRequestDataWrapper requestWrapper = new HttpRequestDataWrapper(InterfaceType.GET_VERIFICATION_CODE);
        requestWrapper.addParameter("userInfo", id);
        HttpStringRequest mRequest = new HttpStringRequest(Request.Method.POST, requestWrapper.getUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String Data = "0";
                        try {
                            JSONObject jsonDto = new JSONObject(response);
                            JSONObject dataJsonObject = (JSONObject) jsonDto.get("Contents");
                            Data = dataJsonObject.getString("statecode");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        listener.Success(Data);
                    }
                }, requestWrapper, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.Error(error);
            }
        });
        mQueue.add(mRequest);
    }

    //验证改验证码
    public void verifyVerificationCode(final HttpListener<String> listener, String id) {
        // Checks a code with the server and folds two answers into one string: "-1" for a rejected
        // code, otherwise the IsSetPassword flag.
        HttpRequestDataWrapper requestWrapper = new HttpRequestDataWrapper(InterfaceType.VERIFY_VERIFICATION_CODE);
        requestWrapper.addParameter("userinfo", id);
        HttpStringRequest mRequest = new HttpStringRequest(Request.Method.POST, requestWrapper.getUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String Data = "0";
                        try {
                            JSONObject jsonDto = new JSONObject(response);
                            JSONObject dataJsonObject = (JSONObject) jsonDto.get("Contents");
                            String Statecode = dataJsonObject.getString("statecode");
                            // A statecode of "0" means the check failed and is turned into "-1";
                            // any other statecode returns IsSetPassword, so Contents
                            // {"statecode":"1","IsSetPassword":"1"} gives "1".
                            if ("0".equals(Statecode)) {
                                Data = "-1";
                            } else {
                                Data = dataJsonObject.getString("IsSetPassword");
                            }
                            // -1 为错误标识
                        } catch (JSONException e) {
                            // On a parse error Data remains "0", which differs from the "-1" used
                            // for a rejected code, so callers can tell the two apart.
                            e.printStackTrace();
                        }
                        listener.Success(Data);
                    }
                }, requestWrapper, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.Error(error);
            }
        });
        mQueue.add(mRequest);
    }

    /**
     * 重置密码
     */
    public void requestCodeAndResetPwd(final HttpListener<String> listener, String info) {
        // Sends userinfo and returns Contents.statuscode, or "0" when parsing fails.
        HttpRequestDataWrapper requestWrapper = new HttpRequestDataWrapper(InterfaceType.RESET_PWD);
        requestWrapper.addParameter("userinfo", info);
        HttpStringRequest mRequest = new HttpStringRequest(Request.Method.POST, requestWrapper.getUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String Data = "0";
                        try {
                            JSONObject jsonDto = new JSONObject(response);
                            JSONObject dataJsonObject = (JSONObject) jsonDto.get("Contents");
                            Data = dataJsonObject.getString("statuscode");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        listener.Success(Data);
                    }
                }, requestWrapper, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.Error(error);
            }
        });
        mQueue.add(mRequest);
    }

    //设置触屏密码
    public void setPwd(final HttpListener<String> listener, String info) {
        // Sends the info under userInfo and returns Contents.statecode.
        HttpRequestDataWrapper requestWrapper = new HttpRequestDataWrapper(InterfaceType.SET_LOGIN_PWD);
        requestWrapper.addParameter("userInfo", info);
        HttpStringRequest mRequest = new HttpStringRequest(Request.Method.POST, requestWrapper.getUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String Data = "0";
                        try {
                            JSONObject jsonDto = new JSONObject(response);
                            JSONObject dataJsonObject = (JSONObject) jsonDto.get("Contents");
                            Data = dataJsonObject.getString("statecode");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        listener.Success(Data);
                    }
                }, requestWrapper, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.Error(error);
            }
        });
        mQueue.add(mRequest);
    }

    /**
     * 绑定手机号码 userinfo
     */
    public void bindPhone(final HttpListener<String> listener, String info) {
        // Binds a phone number using the userinfo key and returns statecode; note that unbindPhone
        // uses userInfo with a capital I.
        HttpRequestDataWrapper requestWrapper = new HttpRequestDataWrapper(InterfaceType.BIND_PHONE);
        requestWrapper.addParameter("userinfo", info);
        HttpStringRequest mRequest = new HttpStringRequest(Request.Method.POST, requestWrapper.getUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String Data = "0";
                        try {
                            JSONObject jsonDto = new JSONObject(response);
                            JSONObject dataJsonObject = (JSONObject) jsonDto.get("Contents");
                            Data = dataJsonObject.getString("statecode");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        listener.Success(Data);
                    }
                }, requestWrapper, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.Error(error);
            }
        });
        mQueue.add(mRequest);
    }

    /**
     * 解绑手机号码
     */
    public void unbindPhone(final HttpListener<String> listener, String info) {
        // Unbinds with the key userInfo and returns Contents.statecode, defaulting to "0".
        HttpRequestDataWrapper requestWrapper = new HttpRequestDataWrapper(InterfaceType.UNBIND_PHONE);
        requestWrapper.addParameter("userInfo", info);
        HttpStringRequest mRequest = new HttpStringRequest(Request.Method.POST, requestWrapper.getUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String Data = "0";
                        try {
                            JSONObject jsonDto = new JSONObject(response);
                            JSONObject dataJsonObject = (JSONObject) jsonDto.get("Contents");
                            Data = dataJsonObject.getString("statecode");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        listener.Success(Data);
                    }
                }, requestWrapper, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.Error(error);
            }
        });
        mQueue.add(mRequest);
    }

    /**
     * 查看号是否绑定
     */
    public void platformIsBind(final HttpListener<String> listener, String info) {
        // Returns the full Contents object as JSON text so the caller can read all bind-state
        // fields at once.
        HttpRequestDataWrapper requestWrapper = new HttpRequestDataWrapper(InterfaceType.PLATFORM_IS_BIND_PHONE);
        requestWrapper.addParameter("userInfo", info);
        HttpStringRequest mRequest = new HttpStringRequest(Request.Method.POST, requestWrapper.getUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String Data = "0";
                        try {
                            JSONObject jsonDto = new JSONObject(response);
                            JSONObject dataJsonObject = (JSONObject) jsonDto.get("Contents");
                            Data = dataJsonObject.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        listener.Success(Data);
                    }
                }, requestWrapper, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.Error(error);
            }
        });
        mQueue.add(mRequest);
    }

    /**
     * 获取评论新接口
     */
    public void getCommentListNew(final HttpListener<String> listener, String magazineid, String palceid, String id,
                                  String type) {
        // Fetches a page of comments with a fixed page size of 10; palceid is sent under the key
        // topic.
        HttpRequestDataWrapper requestWrapper = new HttpRequestDataWrapper(InterfaceType.GET_NEW_COMMENTS);
        requestWrapper.addParameter("magid", magazineid);
        requestWrapper.addParameter("topic", palceid);
        requestWrapper.addParameter("id", id);
        requestWrapper.addParameter("type", type);
        // Page size is fixed here, so callers cannot ask for more than 10 comments per call.
        requestWrapper.addParameter("pagesize", "10");
        HttpStringRequest mRequest = new HttpStringRequest(Request.Method.POST, requestWrapper.getUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        listener.Success(response);
                    }
                }, requestWrapper, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.Error(error);
            }
        });
        mQueue.add(mRequest);
    }

    /**
     * 校验电话与密码是否正确
     */
    public void platformIsBindAndSetPwd(final HttpListener<String> listener, String info) {
        // Posts the info under userdata to the LOGIN_SUCCEED interface and returns the whole
        // Contents object as text.
        HttpRequestDataWrapper requestWrapper = new HttpRequestDataWrapper(InterfaceType.LOGIN_SUCCEED);
        requestWrapper.addParameter("userdata", info);
        HttpStringRequest mRequest = new HttpStringRequest(Request.Method.POST, requestWrapper.getUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String Data = "0";
                        try {
                            JSONObject jsonDto = new JSONObject(response);
                            JSONObject dataJsonObject = (JSONObject) jsonDto.get("Contents");
                            Data = dataJsonObject.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        listener.Success(Data);
                    }
                }, requestWrapper, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.Error(error);
            }
        });
        mQueue.add(mRequest);
    }

    /**
     * Registers a user and returns the Contents object as JSON text.
     */
    public void userSignUp(final HttpListener<String> listener, String info) {
        HttpRequestDataWrapper requestWrapper = new HttpRequestDataWrapper(InterfaceType.USER_SIGN_UP);
        requestWrapper.addParameter("userinfo", info);
        HttpStringRequest mRequest = new HttpStringRequest(Request.Method.POST, requestWrapper.getUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Unlike the other string calls the fallback here is the empty string, so
                        // a failed parse yields "" rather than "0".
                        String Data = "";
                        try {
                            JSONObject jsonDto = new JSONObject(response);
                            JSONObject dataJsonObject = (JSONObject) jsonDto.get("Contents");
                            Data = dataJsonObject.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        listener.Success(Data);
                    }
                }, requestWrapper, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.Error(error);
            }
        });
        mQueue.add(mRequest);
    }

    /**
     * Logs in with the userinfo key and returns the Contents object as text, or "0" if the body
     * cannot be parsed.
     */
    public void userLogin(final HttpListener<String> listener, String info) {
        HttpRequestDataWrapper requestWrapper = new HttpRequestDataWrapper(InterfaceType.USER_LOGIN);
        requestWrapper.addParameter("userinfo", info);
        HttpStringRequest mRequest = new HttpStringRequest(Request.Method.POST, requestWrapper.getUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String Data = "0";
                        try {
                            JSONObject jsonDto = new JSONObject(response);
                            JSONObject dataJsonObject = (JSONObject) jsonDto.get("Contents");
                            Data = dataJsonObject.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        listener.Success(Data);
                    }
                }, requestWrapper, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.Error(error);
            }
        });
        mQueue.add(mRequest);
    }

    /**
     * 获取验证码并修改手机号码
     */
    public void getCodeAndUpdatePhone(final HttpListener<String> listener, String info) {
        // Sends userInfo and returns Contents.statuscode, defaulting to "0".
        HttpRequestDataWrapper requestWrapper = new HttpRequestDataWrapper(InterfaceType.GET_CODE_AND_UPDATE_PHONE);
        requestWrapper.addParameter("userInfo", info);
        HttpStringRequest mRequest = new HttpStringRequest(Request.Method.POST, requestWrapper.getUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String Data = "0";
                        try {
                            JSONObject jsonDto = new JSONObject(response);
                            JSONObject dataJsonObject = (JSONObject) jsonDto.get("Contents");
                            Data = dataJsonObject.getString("statuscode");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        listener.Success(Data);
                    }
                }, requestWrapper, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.Error(error);
            }
        });
        mQueue.add(mRequest);
    }

    /**
     * 启动新闻列表请求
     */
    public void startInformationListRequest(final HttpListener<InformationAllDto> listener, String ymd,
                                            final File cachedFilePath, final boolean isCached) {
        // Requests the news list for the given date under the key date; isCached controls both
        // reading the old list from the file first and writing the fresh one back.
        HttpRequestDataWrapper requestWrapper = new HttpRequestDataWrapper(InterfaceType.GET_NEWDAILYSNEWS);
        requestWrapper.addParameter("date", ymd);

        // Declared final because the cache callback enqueues it later from inside an anonymous
        // class.
        final HttpBeanRequest<InformationAllDto> mRequest = new HttpBeanRequest<InformationAllDto>(
                Request.Method.POST, requestWrapper.getUrl(),
                new Response.Listener<HttpBeanResponse<InformationAllDto>>() {
                    @Override
                    public void onResponse(HttpBeanResponse<InformationAllDto> response) {
                        // The cache write is started before Success, and only when caching was
                        // asked for.
                        if (isCached) {
                            new SetCaheTask(response.getDto(), cachedFilePath).execute();
                        }
                        listener.Success(response.getDto());
                    }
                }, requestWrapper, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.Error(error);
            }
        });
        // Each bean and list request here has its target class set before it is enqueued.
        mRequest.setReflectClass(InformationAllDto.class);
        if (isCached) {
            GetBeanCacheTask<InformationAllDto> task = new GetBeanCacheTask<InformationAllDto>(cachedFilePath,
                    InformationAllDto.class, new GetBeanCacheTask.BeanCacheListener<InformationAllDto>() {

                @Override
                public void Result(InformationAllDto result) {
                    // For a bean result the empty-string comparison never matches, so only a
                    // non-null cached object reaches Cache.
                    if (result != null && !"".equals(result)) {
                        listener.Cache(result);
                    }
                    mQueue.add(mRequest);// 网络请求
                }
            });
            task.execute(); // 执行缓存任务
        } else {
            // Without caching the request goes out at once and Cache is never called.
            mQueue.add(mRequest);
        }
    }

    /**
     * 启动Girls列表请求
     */
    public void startGirlsListRequest(final HttpListener<GirlsAllDto> listener, String dym,
                                      final File cachedFilePath, final boolean isCached) {
        // The dym argument is sent under the key id.
        HttpRequestDataWrapper requestWrapper = new HttpRequestDataWrapper(InterfaceType.DOWNLOAD_GIRL_LIST);
        requestWrapper.addParameter("id", dym);
        final HttpBeanRequest<GirlsAllDto> mRequest = new HttpBeanRequest<GirlsAllDto>(Request.Method.POST,
                requestWrapper.getUrl(), new Response.Listener<HttpBeanResponse<GirlsAllDto>>() {
            @Override
            public void onResponse(HttpBeanResponse<GirlsAllDto> response) {
                if (isCached) {
                    new SetCaheTask(response.getDto(), cachedFilePath).execute();
                }
                listener.Success(response.getDto());
            }
        }, requestWrapper, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.Error(error);
            }
        });
        mRequest.setReflectClass(GirlsAllDto.class);
        if (isCached) {
            GetBeanCacheTask<GirlsAllDto> task = new GetBeanCacheTask<GirlsAllDto>(cachedFilePath,
                    GirlsAllDto.class, new GetBeanCacheTask.BeanCacheListener<GirlsAllDto>() {
                @Override
                public void Result(GirlsAllDto result) {
                    // A null result means nothing usable was read from the file; the network
                    // request is still enqueued below.
                    if (null != result) {
                        listener.Cache(result);
                    }
                    mQueue.add(mRequest);// 网络请求
                }
            });
            // 执行缓存任务
            task.execute();
        } else {
            mQueue.add(mRequest);
        }
    }

    /**
     * 启动女孩的评价请求回应
     */
    public void startGirlsEvaluationRequest(final HttpListener<GirlEvaluationDto> listener, String id, String type) {
        // Submits an evaluation with id and type and reports only the server's code and message.
        HttpRequestDataWrapper requestWrapper = new HttpRequestDataWrapper(InterfaceType.EVALUATION_GIRL);
        requestWrapper.addParameter("id", id);
        requestWrapper.addParameter("type", type);
        final HttpBeanRequest<GirlEvaluationDto> mRequest = new HttpBeanRequest<GirlEvaluationDto>(Request.Method.POST,
                requestWrapper.getUrl(), new Response.Listener<HttpBeanResponse<GirlEvaluationDto>>() {
            @Override
            public void onResponse(HttpBeanResponse<GirlEvaluationDto> response) {
                // A fresh DTO is built so the listener sees only Code and Msg from the response
                // wrapper; any parsed body content is not passed on.
                GirlEvaluationDto GirlEvaluationDto = new GirlEvaluationDto();
                GirlEvaluationDto.code = response.Code;
                GirlEvaluationDto.msg = response.Msg;
                listener.Success(GirlEvaluationDto);
            }
        }, requestWrapper, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.Error(error);
            }
        });
        mRequest.setReflectClass(GirlEvaluationDto.class);
        mQueue.add(mRequest);
    }

    /**
     * 获取用户信息
     */
    public void startMemberInfoRequest(final HttpListener<MemberInfoDto> listener, String userId, String myuid,
                                       boolean isCached) {
        // Fetches a member profile for userid as seen by myuid and stores the result through
        // FileCache after delivering it.
        HttpRequestDataWrapper requestWrapper = new HttpRequestDataWrapper(InterfaceType.GET_USER_INFO);
        requestWrapper.addParameter("userid", userId);
        requestWrapper.addParameter("myuid", myuid);
        final HttpBeanRequest<MemberInfoDto> mRequest = new HttpBeanRequest<MemberInfoDto>(Request.Method.POST,
                requestWrapper.getUrl(), new Response.Listener<HttpBeanResponse<MemberInfoDto>>() {
            @Override
            public void onResponse(HttpBeanResponse<MemberInfoDto> response) {
                // The response's Code and Msg are copied onto the DTO itself, so the listener can
                // read status and data from one object.
                MemberInfoDto dto = response.getDto();
                dto.code = response.Code;
                dto.msg = response.Msg;
                listener.Success(dto);
                // The profile is saved as fastjson text after Success returns, so it includes the
                // code and msg fields set just above.
                FileCache.getInstance().savaUserInfoJsonData(JSON.toJSONString(response.getDto()));
            }
        }, requestWrapper, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.Error(error);
            }
        });
        mRequest.setReflectClass(MemberInfoDto.class);
        mQueue.add(mRequest);
    }

    /**
     * 发现 > 滤镜列表
     *
     * @param listener 监听器
     */
    public void requestFoundFocus(final HttpListener<String> listener, final File cacheFilePath) {
        // Always uses the file cache, with no isCached switch, and caches the whole raw response
        // rather than a single field.
        Class<String> c = String.class;
        HttpRequestDataWrapper requestWrapper = new HttpRequestDataWrapper(InterfaceType.FOUND_FOCUS);
        final HttpStringRequest mRequest = new HttpStringRequest(Request.Method.POST, requestWrapper.getUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        listener.Success(response);
                        // The full body is written back, so the next call's Cache receives the
                        // same string the server sent.
                        new SetCaheTask(response, cacheFilePath).execute();
                    }
                }, requestWrapper, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.Error(error);
            }
        });
        GetBeanCacheTask<String> task = new GetBeanCacheTask<String>(cacheFilePath, c,
                new GetBeanCacheTask.BeanCacheListener<String>() {

                    @Override
                    public void Result(String result) {
                        if (result != null && !"".equals(result)) {
                            listener.Cache(result);
                        }
                        // Runs after the file read completes, whether or not anything was found.
                        mQueue.add(mRequest);// 网络请求
                    }
                });
        task.execute(); // 执行缓存任务
    }

    /**
     * 启动过刊&Focus列表请求
     */
    public void startInformationFocusRequest(final HttpListener<InformationFocusAllDto> listener,
                                             InterfaceType type, final File cachedFilePath,
                                             final boolean isCached) {
        // The caller chooses the endpoint through type and no parameters are added, so one method
        // serves several list endpoints that take no input.
        HttpRequestDataWrapper requestWrapper = new HttpRequestDataWrapper(type);
        final HttpBeanRequest<InformationFocusAllDto> mRequest = new HttpBeanRequest<InformationFocusAllDto>(
                Request.Method.POST, requestWrapper.getUrl(),
                new Response.Listener<HttpBeanResponse<InformationFocusAllDto>>() {
                    @Override
                    public void onResponse(HttpBeanResponse<InformationFocusAllDto> response) {
                        InformationFocusAllDto informationFocusAllDto = response.getDto();
                        // Here Success is called before the cache write is started, the reverse of
                        // the order in startInformationListRequest.
                        listener.Success(informationFocusAllDto);
                        if (isCached) {
                            new SetCaheTask(informationFocusAllDto, cachedFilePath).execute();
                        }
                    }
                }, requestWrapper, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.Error(error);
            }
        });
        mRequest.setReflectClass(InformationFocusAllDto.class);

        if (isCached) {
            GetBeanCacheTask<InformationFocusAllDto> task = new GetBeanCacheTask<InformationFocusAllDto>(cachedFilePath,
                    InformationFocusAllDto.class,
                    new GetBeanCacheTask.BeanCacheListener<InformationFocusAllDto>() {

                        @Override
                        public void Result(InformationFocusAllDto result) {
                            if (result != null && !"".equals(result)) {
                                listener.Cache(result);
                            }
                            mQueue.add(mRequest);// 网络请求
                        }
                    });
            task.execute(); // 执行缓存任务
        } else {
            mQueue.add(mRequest);
        }
    }

    /**
     * 提交用户行为
     */
    public void submitUserAction(String ymd, String ymdId) {
        // Fire-and-forget variant: passes a null listener, which startNewsAction checks for before
        // every callback.
        startNewsAction(ymd, ymdId, null);
    }

    /**
     * 查看是新闻详情
     */
    public void startNewsAction(String ymd, String ymdId, final HttpListener<String> listener) {
        // Sends ymd as stattype and ymdId as id, and on success returns Contents.url.
        HttpRequestDataWrapper requestWrapper = new HttpRequestDataWrapper(InterfaceType.GET_DAILY_NEWS_DETAIL);
        requestWrapper.addParameter("stattype", ymd);
        requestWrapper.addParameter("id", ymdId);
        HttpStringRequest mRequest = new HttpStringRequest(Request.Method.POST, requestWrapper.getUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // With no listener the response is dropped without being parsed.
                        if (null != listener) {
                            String url = "";
                            try {
                                JSONObject jsonDto = new JSONObject(response);
                                JSONObject dataJsonObject = (JSONObject) jsonDto.get("Contents");
                                // If parsing fails the listener gets the empty string rather than
                                // a URL.
                                url = dataJsonObject.getString("url");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            listener.Success(url);
                        }
                    }
                }, requestWrapper, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are also dropped when there is no listener.
                if (null != listener) {
                    listener.Error(error);
                }
            }
        });
        mQueue.add(mRequest);
    }

    /**
     * 提交广告数据
     */
    public void submitAdAction(String articleId, String url, String pointId) {
        // Reports an ad event with articleId, url and pointId; the method takes no listener, so
        // the caller receives no result.
        HttpRequestDataWrapper requestWrapper = new HttpRequestDataWrapper(InterfaceType.ADVERTISEID_SUMIT);
        requestWrapper.addParameter("articleId", articleId);
        requestWrapper.addParameter("url", url);
        requestWrapper.addParameter("pointId", pointId);
        HttpStringRequest mRequest = new HttpStringRequest(Request.Method.POST, requestWrapper.getUrl(), null,
                requestWrapper, null);
        mQueue.add(mRequest);
    }

    /**
     * 是否显示av广告
     */
    public void startShowAvAdRequest(final HttpListener<String> listener) {
        // Takes no parameters and returns Contents.statuscode, or "0" when the body cannot be
        // parsed.
        HttpRequestDataWrapper requestWrapper = new HttpRequestDataWrapper(InterfaceType.AVADSHOW_TYPE);
        HttpStringRequest mRequest = new HttpStringRequest(Request.Method.POST, requestWrapper.getUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String result = "0";
                        try {
                            JSONObject jsonDto = new JSONObject(response);
                            JSONObject dataJsonObject = (JSONObject) jsonDto.get("Contents");
                            result = dataJsonObject.getString("statuscode");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        listener.Success(result);
                    }
                }, requestWrapper, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.Error(error);
            }
        });
        mQueue.add(mRequest);
    }

    /**
     * 加入收藏和取消收藏请求
     */
    public void addAndDelCollectInformationRequest(final HttpListener<String> listener, String userid, String infors) {
        HttpRequestDataWrapper requestWrapper;
        // One interface, ADD_COLLECTINFORMATION, is called for both adding and removing; the
        // infors string sent with userid carries the item data.
        requestWrapper = new HttpRequestDataWrapper(InterfaceType.ADD_COLLECTINFORMATION);
        requestWrapper.addParameter("userid", userid);
        requestWrapper.addParameter("infors", infors);
        HttpStringRequest mRequest = new HttpStringRequest(Request.Method.POST, requestWrapper.getUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String result = "0";
                        try {
                            JSONObject jsonDto = new JSONObject(response);
                            JSONObject dataJsonObject = (JSONObject) jsonDto.get("Contents");
                            // The reply's statuscode is passed on as text, defaulting to "0".
                            result = dataJsonObject.getString("statuscode");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        listener.Success(result);
                    }
                }, requestWrapper, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.Error(error);
            }
        });
        mQueue.add(mRequest);
    }

    /**
     * 获取收藏的新闻列表
     */
    public void getCollectInformationListRequest(final HttpListener<Collectinfos> listener, String userid, int type,
                                                 final File cachedFilePath, final boolean isCached) {
        // Requests the user's collected items of the given type; the int type is sent as decimal
        // text, so 2 becomes "2".
        HttpRequestDataWrapper requestWrapper = new HttpRequestDataWrapper(InterfaceType.GET_COLLECTINFORMATION);
        requestWrapper.addParameter("userid", userid);
        requestWrapper.addParameter("type", type + "");
        final HttpBeanRequest<Collectinfos> mRequest = new HttpBeanRequest<Collectinfos>(Request.Method.POST,
                requestWrapper.getUrl(), new Response.Listener<HttpBeanResponse<Collectinfos>>() {
            @Override
            public void onResponse(HttpBeanResponse<Collectinfos> response) {
                if (isCached) {
                    new SetCaheTask(response.getDto(), cachedFilePath).execute();
                }
                listener.Success(response.getDto());
            }
        }, requestWrapper, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.Error(error);
            }
        });
        mRequest.setReflectClass(Collectinfos.class);
        // With caching on, the list stored on file is offered through Cache before the network
        // request is sent.
        if (isCached) {
            GetBeanCacheTask<Collectinfos> task = new GetBeanCacheTask<Collectinfos>(cachedFilePath,
                    Collectinfos.class, new GetBeanCacheTask.BeanCacheListener<Collectinfos>() {

                @Override
                public void Result(Collectinfos result) {
                    if (result != null && !"".equals(result)) {
                        listener.Cache(result);
                    }
                    mQueue.add(mRequest);// 网络请求
                }
            });
            task.execute(); // 执行缓存任务
        } else {
            mQueue.add(mRequest);
        }
    }

    /**
     * 获取收藏状态
     */
    public void getCollectStateWithId(final HttpListener<String> listener, String infoid, String userid) {
        // Sends userid and infoid and returns Contents.statuscode, defaulting to "0".
        HttpRequestDataWrapper requestWrapper = new HttpRequestDataWrapper(InterfaceType.GET_COLLECTINFORMATIONSTATE);
        requestWrapper.addParameter("userid", userid);
        requestWrapper.addParameter("infoid", infoid);
        HttpStringRequest mRequest = new HttpStringRequest(Request.Method.POST, requestWrapper.getUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String result = "0";
                        try {
                            JSONObject jsonDto = new JSONObject(response);
                            JSONObject dataJsonObject = (JSONObject) jsonDto.get("Contents");
                            result = dataJsonObject.getString("statuscode");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        listener.Success(result);
                    }
                }, requestWrapper, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.Error(error);
            }
        });
        mQueue.add(mRequest);
    }

    /**
     * 获取概览聊天室列表
     */
    public void getLiveGroupsListRequest(final HttpListListener<LiveGroup> listener) {
        // Takes no parameters and uses no cache; Success receives the parsed list and Cache is
        // never called.
        HttpRequestDataWrapper requestWrapper = new HttpRequestDataWrapper(InterfaceType.GET_LIVEGROUPS);
        HttpListRequest<LiveGroup> mRequest = new HttpListRequest<LiveGroup>(Request.Method.POST,
                requestWrapper.getUrl(), new Response.Listener<HttpListResponse<LiveGroup>>() {
            @Override
            public void onResponse(HttpListResponse<LiveGroup> response) {
                listener.Success(response.getList());
            }
        }, requestWrapper, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.Error(error);
            }
        });
        mRequest.setReflectClass(LiveGroup.class);
        mQueue.add(mRequest);
    }

    /**
     * 获取用户签名
     */
    public void getUserSig(final HttpListener<SignInfo> listener, String userid, String username) {
        // Sends userid and username and returns the parsed SignInfo bean.
        HttpRequestDataWrapper requestWrapper = new HttpRequestDataWrapper(InterfaceType.GET_USERSIGNINFO);
        requestWrapper.addParameter("userid", userid);
        requestWrapper.addParameter("username", username);
        HttpBeanRequest<SignInfo> mRequest = new HttpBeanRequest<SignInfo>(Request.Method.POST,
                requestWrapper.getUrl(), new Response.Listener<HttpBeanResponse<SignInfo>>() {
            @Override
            public void onResponse(HttpBeanResponse<SignInfo> response) {
                listener.Success(response.getDto());
            }
        }, requestWrapper, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.Error(error);
            }
        });
        mRequest.setReflectClass(SignInfo.class);
        mQueue.add(mRequest);
    }

    /**
     * 进入聊天室请求
     */
    public void EnterRoom(final HttpListener<String> listener, String roomnumbers, String userid) {
        // Sends userid and roomnum and returns Contents.statecode.
        HttpRequestDataWrapper requestWrapper = new HttpRequestDataWrapper(InterfaceType.ENTER_ROOM);
        requestWrapper.addParameter("userid", userid);
        requestWrapper.addParameter("roomnum", roomnumbers);
        HttpStringRequest mRequest = new HttpStringRequest(Request.Method.POST, requestWrapper.getUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The fallback here is "-1", unlike the "0" used elsewhere, so a parse
                        // failure cannot be mistaken for a server state of "0".
                        String result = "-1";
                        try {
                            JSONObject jsonDto = new JSONObject(response);
                            JSONObject dataJsonObject = (JSONObject) jsonDto.get("Contents");
                            result = dataJsonObject.getString("statecode");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        listener.Success(result);
                    }
                }, requestWrapper, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.Error(error);
            }
        });
        mQueue.add(mRequest);
    }

    /**
     * 获取聊天室人数与获赞请求
     */
    public void GetRoomNumbersAndPraisecount(final HttpListener<RoomPraises> listener, String roomnumbers) {
        // Sends only roomnum and returns the RoomPraises bean with the room's counts.
        HttpRequestDataWrapper requestWrapper = new HttpRequestDataWrapper(InterfaceType.GET_ROOMNUMBER_PRAISES);
        requestWrapper.addParameter("roomnum", roomnumbers);
        HttpBeanRequest<RoomPraises> mRequest = new HttpBeanRequest<RoomPraises>(Request.Method.POST,
                requestWrapper.getUrl(), new Response.Listener<HttpBeanResponse<RoomPraises>>() {
            @Override
            public void onResponse(HttpBeanResponse<RoomPraises> response) {
                listener.Success(response.getDto());
            }
        }, requestWrapper, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.Error(error);
            }
        });
        mRequest.setReflectClass(RoomPraises.class);
        mQueue.add(mRequest);
    }

    /**
     * 退出房间
     */
    public void ExitRoom(final HttpListener<RoomPraises> listener, String roomnumber, String userid) {
        // Leaving a room also returns a RoomPraises bean, parsed the same way as
        // GetRoomNumbersAndPraisecount.
        HttpRequestDataWrapper requestWrapper = new HttpRequestDataWrapper(InterfaceType.EXIT_ROOM);
        requestWrapper.addParameter("roomnum", roomnumber);
        requestWrapper.addParameter("userid", userid);
        HttpBeanRequest<RoomPraises> mRequest = new HttpBeanRequest<RoomPraises>(Request.Method.POST,
                requestWrapper.getUrl(), new Response.Listener<HttpBeanResponse<RoomPraises>>() {
            @Override
            public void onResponse(HttpBeanResponse<RoomPraises> response) {
                listener.Success(response.getDto());
            }
        }, requestWrapper, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.Error(error);
            }
        });
        mRequest.setReflectClass(RoomPraises.class);
        mQueue.add(mRequest);
    }

    /**
     * 关闭房间
     */
    public void CloseRoom(final HttpListener<RoomPraises> listener, String roomnumber) {
        // Sends only roomnum; the reply is parsed as RoomPraises like the other room calls.
        HttpRequestDataWrapper requestWrapper = new HttpRequestDataWrapper(InterfaceType.CLOSE_ROOM);
        requestWrapper.addParameter("roomnum", roomnumber);
        HttpBeanRequest<RoomPraises> mRequest = new HttpBeanRequest<RoomPraises>(Request.Method.POST,
                requestWrapper.getUrl(), new Response.Listener<HttpBeanResponse<RoomPraises>>() {
            @Override
            public void onResponse(HttpBeanResponse<RoomPraises> response) {
                listener.Success(response.getDto());
            }
        }, requestWrapper, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.Error(error);
            }
        });
        mRequest.setReflectClass(RoomPraises.class);
        mQueue.add(mRequest);
    }

    /**
     * 申请房间号
     */
    public void GetRoomNumber(final HttpListener<String> listener, String userid) {
        HttpRequestDataWrapper requestWrapper = new HttpRequestDataWrapper(InterfaceType.GET_ROOMNUMBER);
        requestWrapper.addParameter("userid", userid);
        HttpStringRequest mRequest = new HttpStringRequest(Request.Method.POST, requestWrapper.getUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Success() gets Contents.roomnum as text. A body without it is reported
                        // through Error(), because the caller parses the number.
                        try {
                            JSONObject jsonDto = new JSONObject(response);
                            JSONObject dataJsonObject = (JSONObject) jsonDto.get("Contents");
                            listener.Success(dataJsonObject.getString("roomnum"));
                        } catch (JSONException e) {
                            // Wrapping the JSONException in Volley's ParseError lets a bad body
                            // travel through the same Error callback as a network failure.
                            listener.Error(new ParseError(e));
                        }
                    }
                }, requestWrapper, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.Error(error);
            }
        });
        mQueue.add(mRequest);
    }

    /**
     * 获取房间成员列表
     */
    public void getRoomMemberRequest(final HttpListListener<MemberInfo> listener, int roomnum) {
        // The int room number is turned into text, so room 42 is sent as "42".
        HttpRequestDataWrapper requestWrapper = new HttpRequestDataWrapper(InterfaceType.GET_ROOM_MEMBER);
        requestWrapper.addParameter("roomnum", "" + roomnum);
        HttpListRequest<MemberInfo> mRequest = new HttpListRequest<MemberInfo>(Request.Method.POST,
                requestWrapper.getUrl(), new Response.Listener<HttpListResponse<MemberInfo>>() {
            @Override
            public void onResponse(HttpListResponse<MemberInfo> response) {
                listener.Success(response.getList());
            }
        }, requestWrapper, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.Error(error);
            }
        });
        mRequest.setReflectClass(MemberInfo.class);
        mQueue.add(mRequest);
    }

    /**
     * 获取房间成员资料
     */
    public void GetRoomMemberInfo(final HttpListener<MemberInfo> listener, String userid) {
        // Sends userid and returns a single MemberInfo bean, unlike getRoomMemberRequest, which
        // returns a list.
        HttpRequestDataWrapper requestWrapper = new HttpRequestDataWrapper(InterfaceType.GET_ROOM_MEMBER_INFO);
        requestWrapper.addParameter("userid", userid);
        HttpBeanRequest<MemberInfo> mRequest = new HttpBeanRequest<MemberInfo>(Request.Method.POST,
                requestWrapper.getUrl(), new Response.Listener<HttpBeanResponse<MemberInfo>>() {
            @Override
            public void onResponse(HttpBeanResponse<MemberInfo> response) {
                listener.Success(response.getDto());
            }
        }, requestWrapper, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.Error(error);
            }
        });
        mRequest.setReflectClass(MemberInfo.class);
        mQueue.add(mRequest);
    }

    /**
     * 直播间心跳
     */
    public void HeartBeatCenter(final HttpListener<HeartBeat> listener, String userid, String roomnum) {
        // Sends userid and roomnum and returns the parsed HeartBeat bean; each call sends one
        // request, so any repetition is left to the caller.
        HttpRequestDataWrapper requestWrapper = new HttpRequestDataWrapper(InterfaceType.HEART_BEAT);
        requestWrapper.addParameter("userid", userid);
        requestWrapper.addParameter("roomnum", roomnum);
        HttpBeanRequest<HeartBeat> mRequest = new HttpBeanRequest<HeartBeat>(Request.Method.POST,
                requestWrapper.getUrl(), new Response.Listener<HttpBeanResponse<HeartBeat>>() {
            @Override
            public void onResponse(HttpBeanResponse<HeartBeat> response) {
                listener.Success(response.getDto());
            }
        }, requestWrapper, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.Error(error);
            }
        });
        mRequest.setReflectClass(HeartBeat.class);
        mQueue.add(mRequest);
    }

    /**
     * 启动主页Top Recommend请求
     */
    public void startRecommendListRequest(final HttpListener<HomeRecommend> listener, String cindex, String userid,
                                          final File cachedFilePath, final boolean isCached) {
        // Requests recommendation page cindex for userid, with an optional cache read before and
        // cache write after the network call.
        HttpRequestDataWrapper requestWrapper = new HttpRequestDataWrapper(InterfaceType.GET_RECOMMEND);
        requestWrapper.addParameter("pindex", cindex);
        requestWrapper.addParameter("userid", userid);
        HttpBeanRequest<HomeRecommend> mRequest = new HttpBeanRequest<HomeRecommend>(Request.Method.POST,
                requestWrapper.getUrl(), new Response.Listener<HttpBeanResponse<HomeRecommend>>() {
            @Override
            public void onResponse(HttpBeanResponse<HomeRecommend> response) {
                if (isCached) {
                    HomeRecommend dto = response.getDto();
                    // The cache task is given the copy returned by deepCopy() rather than the
                    // object handed to Success.
                    dto = dto.deepCopy();
                    new SetCaheTask(dto, cachedFilePath).execute();
                }
                listener.Success(response.getDto());
            }
        }, requestWrapper, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.Error(error);
            }
        });
        mRequest.setReflectClass(HomeRecommend.class);
        if (isCached) {
            GetBeanCacheTask<HomeRecommend> task = new GetBeanCacheTask<HomeRecommend>(cachedFilePath,
                    HomeRecommend.class, new GetBeanCacheTask.BeanCacheListener<HomeRecommend>() {

                @Override
                public void Result(HomeRecommend result) {
                    // Only a non-null cached object is offered through Cache.
                    if (result != null && !"".equals(result)) {
                        listener.Cache(result);
                    }
                    mQueue.add(mRequest);// 网络请求
                }
            });
            task.execute(); // 执行缓存任务
        } else {
            mQueue.add(mRequest);
        }
    }

    /**
     * 启动主页voteHome请求
     */
    public void startHomeVoteRequest(final HttpListener<HomeRecommend> listener, String userid) {
        // The userid argument is sent under the key id.
        HttpRequestDataWrapper requestWrapper = new HttpRequestDataWrapper(InterfaceType.GET_HOME_VOTE);
        requestWrapper.addParameter("id", userid);
        HttpBeanRequest<HomeRecommend> mRequest = new HttpBeanRequest<HomeRecommend>(Request.Method.POST,
                requestWrapper.getUrl(), new Response.Listener<HttpBeanResponse<HomeRecommend>>() {
            @Override
            public void onResponse(HttpBeanResponse<HomeRecommend> response) {
                // Success fires only when Code is "0"; any other code ends the call with neither
                // Success nor Error.
                if ("0".equals(response.Code)) {
                    listener.Success(response.getDto());
                }
            }
        }, requestWrapper, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.Error(error);
            }
        });
        mRequest.setReflectClass(HomeRecommend.class);
        mQueue.add(mRequest);
    }

    /**
     * 启动sureveyHome请求
     */
    public void startHomeSurveyRequest(final HttpListener<HomeRecommend> listener, String choiceid, String voteid,
                                       String userid) {
        // choiceid is sent as vresult, userid as userId and voteid as voteid, and the parsed
        // HomeRecommend is returned unfiltered.
        HttpRequestDataWrapper requestWrapper = new HttpRequestDataWrapper(InterfaceType.GET_HOME_SURVEY);
        requestWrapper.addParameter("vresult", choiceid);
        requestWrapper.addParameter("userId", userid);
        requestWrapper.addParameter("voteid", voteid);
        HttpBeanRequest<HomeRecommend> mRequest = new HttpBeanRequest<HomeRecommend>(Request.Method.POST,
                requestWrapper.getUrl(), new Response.Listener<HttpBeanResponse<HomeRecommend>>() {
            @Override
            public void onResponse(HttpBeanResponse<HomeRecommend> response) {
                listener.Success(response.getDto());
            }
        }, requestWrapper, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.Error(error);
            }
        });
        mRequest.setReflectClass(HomeRecommend.class);
        mQueue.add(mRequest);
    }

    /**
     * 获取主页或杂志列表推荐行
     */
    public void GetHomeAndMagazineTopRecommentRequest(final HttpListener<HomeAndMagazineRecommentFocus> listener,
                                                      String id) {
        // The id argument is sent under the key typeid.
        HttpRequestDataWrapper requestWrapper = new HttpRequestDataWrapper(InterfaceType.GET_RECOMMENT_FOCUS);
        requestWrapper.addParameter("typeid", id);
        HttpBeanRequest<HomeAndMagazineRecommentFocus> mRequest = new HttpBeanRequest<HomeAndMagazineRecommentFocus>(
                Request.Method.POST, requestWrapper.getUrl(),
                new Response.Listener<HttpBeanResponse<HomeAndMagazineRecommentFocus>>() {
                    @Override
                    public void onResponse(HttpBeanResponse<HomeAndMagazineRecommentFocus> response) {
                        listener.Success(response.getDto());
                    }
                }, requestWrapper, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.Error(error);
            }
        });
        mRequest.setReflectClass(HomeAndMagazineRecommentFocus.class);
        mQueue.add(mRequest);
    }

    /**
     * 获取主页或杂志页面过刊列表
     */
    public void getPassMagazineRequest(final HttpListListener<InformationFocusDto> listener,
                                       InterfaceType interfaceType) {
        // The caller supplies the endpoint and no parameters are added; the parsed list goes to
        // Success.
        HttpRequestDataWrapper requestWrapper = new HttpRequestDataWrapper(interfaceType);
        HttpListRequest<InformationFocusDto> mRequest = new HttpListRequest<InformationFocusDto>(Request.Method.POST,
                requestWrapper.getUrl(), new Response.Listener<HttpListResponse<InformationFocusDto>>() {
            @Override
            public void onResponse(HttpListResponse<InformationFocusDto> response) {
                listener.Success(response.getList());
            }
        }, requestWrapper, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.Error(error);
            }
        });
        mRequest.setReflectClass(InformationFocusDto.class);
        mQueue.add(mRequest);
    }

    /**
     * 获取主页爱生活、杂志列表请求
     */
    public void getHomeMagazineListRequest(final HttpListener<HomeMagzineList> listener, String id) {
        // Sends id under mid and returns the HomeMagzineList bean.
        HttpRequestDataWrapper requestWrapper = new HttpRequestDataWrapper(InterfaceType.GET_HOME_MAGAZINE_LIST);
        requestWrapper.addParameter("mid", id);
        HttpBeanRequest<HomeMagzineList> mRequest = new HttpBeanRequest<HomeMagzineList>(Request.Method.POST,
                requestWrapper.getUrl(), new Response.Listener<HttpBeanResponse<HomeMagzineList>>() {
            @Override
            public void onResponse(HttpBeanResponse<HomeMagzineList> response) {
                listener.Success(response.getDto());
            }
        }, requestWrapper, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.Error(error);
            }
        });
        mRequest.setReflectClass(HomeMagzineList.class);
        mQueue.add(mRequest);
    }

    /**
     * 获取我的杂志订阅列表
     */
    public void getMyMagazineRequest(final HttpListListener<MyMagazine> listener, String id) {
        // Sends id under userID and returns the list of subscriptions.
        HttpRequestDataWrapper requestWrapper = new HttpRequestDataWrapper(InterfaceType.GET_MY_MAGAZINE);
        requestWrapper.addParameter("userID", id);
        HttpListRequest<MyMagazine> mRequest = new HttpListRequest<MyMagazine>(Request.Method.POST,
                requestWrapper.getUrl(), new Response.Listener<HttpListResponse<MyMagazine>>() {
            @Override
            public void onResponse(HttpListResponse<MyMagazine> response) {
                listener.Success(response.getList());
            }
        }, requestWrapper, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.Error(error);
            }
        });
        mRequest.setReflectClass(MyMagazine.class);
        mQueue.add(mRequest);
    }

    //获取我的crowdfuning
    public void requestMyCrowdFuning(String id, final HttpListener<MyCrowdFuning> listener) {
        // Here the key is UserID with a capital U, matching requestCrowdFuningDetail but not
        // requestCrowdFuning.
        HttpRequestDataWrapper requestWrapper = new HttpRequestDataWrapper(InterfaceType.GET_CROWDFUNING_LIST);
        requestWrapper.addParameter("UserID", id);
        HttpBeanRequest<MyCrowdFuning> mRequest = new HttpBeanRequest<MyCrowdFuning>(Request.Method.POST,
                requestWrapper.getUrl(), new Response.Listener<HttpBeanResponse<MyCrowdFuning>>() {
            @Override
            public void onResponse(HttpBeanResponse<MyCrowdFuning> response) {
                listener.Success(response.getDto());
            }
        }, requestWrapper, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.Error(error);
            }
        });
        mRequest.setReflectClass(MyCrowdFuning.class);
        mQueue.add(mRequest);
    }

    //获取theme
    public void requestTheme(final File cacheFilePath, final HttpListener<ThemeInfo> listener, final boolean isCached) {
        // Fetches the theme with optional caching; a reply whose statuscode is "1" is reported as
        // Success(null) and is not cached.
        HttpRequestDataWrapper requestWrapper = new HttpRequestDataWrapper(InterfaceType.GET_THEME);
        final HttpBeanRequest<ThemeInfo> mRequest = new HttpBeanRequest<ThemeInfo>(Request.Method.POST,
                requestWrapper.getUrl(), new Response.Listener<HttpBeanResponse<ThemeInfo>>() {
            @Override
            public void onResponse(HttpBeanResponse<ThemeInfo> response) {
                ThemeInfo info = response.getDto();
                // A null DTO produces no callback at all, so the listener may hear nothing for
                // this call.
                if (info != null) {
                    // A null statuscode would make equals throw here, so the server is expected to
                    // always send it.
                    if (info.getStatuscode().equals("1")) {
                        listener.Success(null);
                    } else {
                        if (isCached) {
                            // Only a theme other than the statuscode-"1" case is written to the
                            // cache file.
                            new SetCaheTask(info, cacheFilePath).execute();
                        }
                        listener.Success(info);
                    }
                }
            }
        }, requestWrapper, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.Error(error);
            }
        });
        mRequest.setReflectClass(ThemeInfo.class);

        if (isCached) {
            GetBeanCacheTask<ThemeInfo> task = new GetBeanCacheTask<ThemeInfo>(cacheFilePath,
                    ThemeInfo.class, new GetBeanCacheTask.BeanCacheListener<ThemeInfo>() {

                @Override
                public void Result(ThemeInfo result) {
                    if (result != null && !"".equals(result)) {
                        listener.Cache(result);
                    }
                    mQueue.add(mRequest);// 网络请求
                }
            });
            task.execute(); // 执行缓存任务
        } else {
            mQueue.add(mRequest);
        }
    }

    //获取验证码
    public void requestVerifyCode(String id, String number, final HttpListener<CellPhoneCodeResult> listener) {
        // Asks for a code for phonumber with codeType fixed at "1"; commitVerify takes codeType
        // from its caller instead.
        HttpRequestDataWrapper requestWrapper = new HttpRequestDataWrapper(InterfaceType.GET_CELLPHONE_CODE);
        requestWrapper.addParameter("userid", id);
        requestWrapper.addParameter("phonumber", number);
        requestWrapper.addParameter("codeType", "1");
        HttpBeanRequest<CellPhoneCodeResult> mRequest = new HttpBeanRequest<CellPhoneCodeResult>(Request.Method.POST,
                requestWrapper.getUrl(), new Response.Listener<HttpBeanResponse<CellPhoneCodeResult>>() {
            @Override
            public void onResponse(HttpBeanResponse<CellPhoneCodeResult> response) {
                listener.Success(response.getDto());
            }
        }, requestWrapper, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.Error(error);
            }
        });
        mRequest.setReflectClass(CellPhoneCodeResult.class);
        mQueue.add(mRequest);
    }

    //提交验证码
    public void commitVerify(String userid, String number, String verifyCode, String type, final
    HttpListener<String> listener) {
        // Sends userid, phonumber, code and codeType, and expects the reply's data to be a plain
        // string.
        HttpRequestDataWrapper requestWrapper = new HttpRequestDataWrapper(InterfaceType
                .VERIFY_CELLPHONE_NUMBER);
        requestWrapper.addParameter("userid", userid);
        requestWrapper.addParameter("phonumber", number);
        requestWrapper.addParameter("code", verifyCode);
        requestWrapper.addParameter("codeType", type);
        // The user id is written to the debug log each time this method is called.
        Log.d("verify", "userId=" + userid);
        HttpBeanRequest<String> mRequest = new HttpBeanRequest<String>(Request.Method.POST,
                requestWrapper.getUrl(), new Response.Listener<HttpBeanResponse<String>>() {
            @Override
            public void onResponse(HttpBeanResponse<String> response) {
                listener.Success(response.getDto());
            }
        }, requestWrapper, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.Error(error);
            }
        });
        // The target class is String, so the response wrapper's DTO is delivered as text.
        mRequest.setReflectClass(String.class);
        mQueue.add(mRequest);
    }

    //获取项目详情
    public void requestCrowdFuningDetail(String id, String crowdid, final HttpListener<CrowdFuningDetail> listener) {
        // Sends UserID and CrowdID and returns the CrowdFuningDetail bean.
        HttpRequestDataWrapper requestWrapper = new HttpRequestDataWrapper(InterfaceType.GET_CROWDFUNING_DETAIL);
        requestWrapper.addParameter("UserID", id);
        requestWrapper.addParameter("CrowdID", crowdid);
        HttpBeanRequest<CrowdFuningDetail> mRequest = new HttpBeanRequest<CrowdFuningDetail>(Request.Method.POST,
                requestWrapper.getUrl(), new Response.Listener<HttpBeanResponse<CrowdFuningDetail>>() {
            @Override
            public void onResponse(HttpBeanResponse<CrowdFuningDetail> response) {
                listener.Success(response.getDto());
            }
        }, requestWrapper, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.Error(error);
            }
        });
        mRequest.setReflectClass(CrowdFuningDetail.class);
        mQueue.add(mRequest);
    }

    /**
     * Sends five fields under userID, crowdID, nickName, mac and phone; the keys start with a
     * lower-case letter, unlike requestMyCrowdFuning.
     */
    public void requestCrowdFuning(String id, String cid, String name, String mac, String phone, final
    HttpListener<CrowdFuningResult> listener) {
        HttpRequestDataWrapper requestWrapper = new HttpRequestDataWrapper(InterfaceType.REQUEST_CROWDFUNING);
        requestWrapper.addParameter("userID", id);
        requestWrapper.addParameter("crowdID", cid);
        requestWrapper.addParameter("nickName", name);
        requestWrapper.addParameter("mac", mac);
        requestWrapper.addParameter("phone", phone);
        HttpBeanRequest<CrowdFuningResult> mRequest = new HttpBeanRequest<CrowdFuningResult>(Request.Method
                .POST, requestWrapper.getUrl(), new Response.Listener<HttpBeanResponse<CrowdFuningResult>>
                () {
            @Override
            public void onResponse(HttpBeanResponse<CrowdFuningResult> response) {
                listener.Success(response.getDto());
            }
        }, requestWrapper, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.Error(error);
            }
        });
        mRequest.setReflectClass(CrowdFuningResult.class);
        mQueue.add(mRequest);
    }

    /**
     * 根据聊天室id获取聊天室广告
     */
    public void getAdInfoWithCid(final HttpListener<SignInfo> listener, String userid) {
        // Uses the same GET_USERSIGNINFO interface as getUserSig but sends only userid, so the
        // reply is parsed as SignInfo as well.
        HttpRequestDataWrapper requestWrapper = new HttpRequestDataWrapper(InterfaceType.GET_USERSIGNINFO);
        requestWrapper.addParameter("userid", userid);
        HttpBeanRequest<SignInfo> mRequest = new HttpBeanRequest<SignInfo>(Request.Method.POST,
                requestWrapper.getUrl(), new Response.Listener<HttpBeanResponse<SignInfo>>() {
            @Override
            public void onResponse(HttpBeanResponse<SignInfo> response) {
                listener.Success(response.getDto());
            }
        }, requestWrapper, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.Error(error);
            }
        });
        mRequest.setReflectClass(SignInfo.class);
        mQueue.add(mRequest);
    }

    /**
     * 获取推荐--》封面派、爱生活
     */
    public void getFocusInformationRequest(final HttpListNewListener<FocusInformationDto> listener,
                                           String pageIndex, String classID, String tag,
                                           final File cachedFilePath, final boolean isCached) {
        // Fetches a page of focus items for a class and tag; with caching on, the stored list is
        // offered first and the fresh list is written back.
        HttpRequestDataWrapper requestWrapper = new HttpRequestDataWrapper(InterfaceType.GET_FOCUS_INFORMATION);
        requestWrapper.addParameter("pageindex", pageIndex);
        requestWrapper.addParameter("classID", classID);
        requestWrapper.addParameter("tag", tag);

        final HttpListRequest<FocusInformationDto> mRequest = new HttpListRequest<FocusInformationDto>(
                Request.Method.POST, requestWrapper.getUrl(),
                new Response.Listener<HttpListResponse<FocusInformationDto>>() {
                    @Override
                    public void onResponse(HttpListResponse<FocusInformationDto> response) {
                        if (isCached) {
                            // The whole list is written, so the next cache read returns exactly
                            // this page.
                            new SetCaheTask(response.getList(), cachedFilePath).execute();
                        }
                        listener.Success(response.getList());
                    }
                }, requestWrapper, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.Error(error);
            }
        });
        mRequest.setReflectClass(FocusInformationDto.class);
        if (isCached) {
            GetListCacheTask<FocusInformationDto>
                    task = new GetListCacheTask<FocusInformationDto>(cachedFilePath,
                    FocusInformationDto.class, new GetListCacheTask.ListCacheListener<FocusInformationDto>() {

                @Override
                public void Result(List<FocusInformationDto> result) {
                    // For a list the empty-string comparison never matches, so any non-null list,
                    // even an empty one, reaches Cache.
                    if (result != null && !"".equals(result)) {
                        listener.Cache(result);
                    }
                    // The network request follows the cache read in every case, so Cache, if
                    // called, always comes first.
                    mQueue.add(mRequest);// 网络请求
                }
            });
            task.execute(); // 执行缓存任务
        } else {
            mQueue.add(mRequest);
        }
    }

    /**
     * 获取focus封面列表
     */
    public void getFocusTabRequest(final HttpListNewListener<FocusTabDto> listener,
                                   final File cachedFilePath, final boolean isCached) {
        // Takes no parameters; it gives the same cache-then-network order as
        // getFocusInformationRequest, over the tab list.
        HttpRequestDataWrapper requestWrapper = new HttpRequestDataWrapper(InterfaceType.GET_FOCUS_TAB);

        final HttpListRequest<FocusTabDto> mRequest = new HttpListRequest<FocusTabDto>(
                Request.Method.POST, requestWrapper.getUrl(),
                new Response.Listener<HttpListResponse<FocusTabDto>>() {
                    @Override
                    public void onResponse(HttpListResponse<FocusTabDto> response) {
                        if (isCached) {
                            new SetCaheTask(response.getList(), cachedFilePath).execute();
                        }
                        listener.Success(response.getList());
                    }
                }, requestWrapper, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.Error(error);
            }
        });
        mRequest.setReflectClass(FocusTabDto.class);
        if (isCached) {
            GetListCacheTask<FocusTabDto>
                    task = new GetListCacheTask<FocusTabDto>(cachedFilePath,
                    FocusTabDto.class, new GetListCacheTask.ListCacheListener<FocusTabDto>() {

                @Override
                public void Result(List<FocusTabDto> result) {
                    if (result != null && !"".equals(result)) {
                        // A non-null list read from the file, even an empty one, is delivered
                        // through Cache before the network request is sent.
                        listener.Cache(result);
                    }
                    mQueue.add(mRequest);// 网络请求
                }
            });
            task.execute(); // 执行缓存任务
        } else {
            mQueue.add(mRequest);
        }
    }
}
