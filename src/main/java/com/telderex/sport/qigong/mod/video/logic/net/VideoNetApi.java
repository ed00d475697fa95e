/*
 * Builds the parameters for the video list, video detail and favourite requests. Each request goes
 * to BASE_URL plus a method name, and the response body string from NetUtil is returned. The list
 * and detail requests are sent as GET and the favourite as POST, and the detail and favourite
 * requests also carry the stored user token.
 */
package com.telderex.sport.qigong.mod.video.logic.net;

import android.content.Context;

import com.telderex.sport.qigong.common.util.BaseUtil;
import com.telderex.sport.qigong.common.util.NetUtil;
import com.telderex.sport.qigong.net.BaseNetApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频模块接口NET
 *
 */
public class VideoNetApi extends BaseNetApi {
    private static final String VIDEOLIST = "video.videoList"; //视频列表
    private static final String VIDEOINFO = "video.videoInfo"; //视频详情
    private static final String COLLECTION_COLLECTVEDIO = "collection.collectVedio"; //收藏视频


    public VideoNetApi(Context pContext) {
        super(pContext);
    }

    /**
     * 获取视频列表
     * @param page
     * @param pagesize
     * @param class_id 分类ID
     * @param level_id 难度ID
     * @param name 视频名称
     * @return
     */
    public String getVideoList(int page, int pagesize, int class_id, int level_id, String name){
        Map<String, Object> parp = new HashMap<>();

        // Page and page size are always sent, under the parameter names current and num.
        parp.put("current", page);
        parp.put("num", pagesize);
        // A zero or negative id means no filter, so its key is left out; getVideoList(1, 10, 0, 3,
        // name) sends current=1, num=10 and level_id=3, plus name only when BaseUtil.isEmpty
        // reports it non-empty.
        if(class_id>0){
            parp.put("class_id", class_id);
        }
        if(level_id>0){
            parp.put("level_id", level_id);
        }
        if(!BaseUtil.isEmpty(name)){
            parp.put("name", name);
        }

        return NetUtil.sendHttpGet(BASE_URL + VIDEOLIST, parp);
    }

    /**
     * 获取视频详情
     * @param id
     * @return
     */
    public String getVideoDetail(long id){
        Map<String, Object> parp = new HashMap<>();
        parp.put("id", id);
        // getToken gives an empty string when no token is stored, so the token key is always
        // present.
        parp.put("token", getToken());

        return NetUtil.sendHttpGet(BASE_URL + VIDEOINFO, parp);
    }
    /**
     * 收藏视频
     * @param id
     * @return
     */
    public String postFavorite(long id){
        Map<String, Object> parp = new HashMap<>();
        parp.put("token", getToken());
        parp.put("videoid", id);

        return NetUtil.sendHttpPost(BASE_URL + COLLECTION_COLLECTVEDIO, parp);
    }
}
