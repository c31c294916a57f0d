/*
 * Wraps a cloud-game status: zero becomes an empty success, and any other code becomes the fixed
 * -489999 with the raw code and message attached.
 */
package gsdk.impl.cloudgame.DEFAULT;

import com.bytedance.ttgame.base.GSDKError;

public class CloudGameErrors {
    static public GSDKError createError(int code, String msg){
        if(code == 0){
            return new GSDKError(0,"");
        }else{
            return new GSDKError(-489999, "",  code, msg);
        }
    }
}
