package com.raldeto.maiysdk.net;

import com.raldeto.maiysdk.bean.CustomerServiceInfo;
import com.raldeto.maiysdk.bean.MLMessageInfo;
import com.raldeto.maiysdk.bean.MemberInfo;
import com.raldeto.maiysdk.bean.MineInfo;
import com.raldeto.maiysdk.bean.OpenServerData;
import com.raldeto.maiysdk.bean.QuickServiceDetailsBean;
import com.raldeto.maiysdk.bean.SmallAccountInfo;
import com.raldeto.maiysdk.bean.TeamBulletinInfo;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

/**
 * Every platform endpoint: POST with a JSON body, named like the method at the server root.
 */
public interface ApiService {
    @POST("getOpenServerData")
    Observable<BaseResponse<OpenServerData>> getOpenServerData(@Body RequestBody body);

    /** {altUsername}: what the 我的 tab shows for the current alt. */
    @POST("getMineInfo")
    Observable<BaseResponse<MineInfo>> getMineInfo(@Body RequestBody body);

    /** {altUsername, page, perPage} */
    @POST("getMessageList")
    Observable<BaseResponse<MLMessageInfo>> getMessageList(@Body RequestBody body);

    /** {messageMixid} */
    @POST("messageOperate")
    Observable<BaseResponse<Object>> messageOperate(@Body RequestBody body);

    @POST("messageOperateAll")
    Observable<BaseResponse<Object>> messageOperateAll(@Body RequestBody body);

    /** {event} */
    @POST("getEvent")
    Observable<BaseResponse<Object>> getEvent(@Body RequestBody body);

    @POST("TABList")
    Observable<BaseResponse<SmallAccountInfo>> TABList(@Body RequestBody body);

    /** {altUsername, isDefault: 1 sets, 0 clears} */
    @POST("saveDefaultLoginAlt")
    Observable<BaseResponse<Object>> saveDefaultLoginAlt(@Body RequestBody body);

    /** {altUsername, alias} */
    @POST("updateAltAlias")
    Observable<BaseResponse<Object>> updateAltAlias(@Body RequestBody body);

    /** {alias} */
    @POST("createAlt")
    Observable<BaseResponse<Object>> createAlt(@Body RequestBody body);

    /** {altUsername} */
    @POST("getEnter")
    Observable<BaseResponse<MemberInfo>> getEnter(@Body RequestBody body);

    @POST("getNotice")
    Observable<BaseResponse<String>> getNotice(@Body RequestBody body);

    /** The customer service centre's entries. */
    @POST("getServiceList")
    Observable<BaseResponse<CustomerServiceInfo>> getServiceList(@Body RequestBody body);

    /** {id}; the reply itself carries the list in data. */
    @POST("getQuickServiceDetails")
    Observable<QuickServiceDetailsBean> getQuickServiceDetails(@Body RequestBody body);

    /** The team (tid, tname, announcements) and the chat page's url. */
    @POST("getTeamInfo")
    Observable<BaseResponse<TeamBulletinInfo>> getTeamInfo(@Body RequestBody body);
}
