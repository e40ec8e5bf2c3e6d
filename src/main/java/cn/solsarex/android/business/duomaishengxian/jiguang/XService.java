/*
 * Subclasses JPush's JCommonService with an empty body, so it only inherits behaviour.
 */
package cn.solsarex.android.business.duomaishengxian.jiguang;

import cn.jpush.android.service.JCommonService;

public class XService extends JCommonService {

}
