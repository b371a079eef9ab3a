/*
 * Looks up provider implementations by route path through ARouter; navigation on a provider path
 * returns the provider instance, which is then cast to its interface.
 */
package cn.talririx.library.common.pagejump;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 服务定位工具类
 * 用于快速获取其他模块的服务接口
 */
public class ServiceLocator {

    /**
     * 获取车友圈服务
     */
    public static IEcarService getEcarService() {
        try {
            return (IEcarService) ARouter.getInstance()
                    .build(RouterPaths.SERVICE_ECAR_PATH)
                    .navigation();
        } catch (Exception e) {
            // Any exception, including a failed cast, is printed and turned into null, so callers
            // must check the result.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取学院服务
     */
    public static ICollegeService getCollegeService() {
        try {
            return (ICollegeService) ARouter.getInstance()
                    .build(RouterPaths.SERVICE_COLLEGE_PATH)
                    .navigation();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
