/*
 * Stand-in for the WeChat OpenSDK's login request and response: the stand-in WeChat app signs the
 * user in and answers with an auth code made from the request (MD5 of scope, state and transaction).
 */
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Login request and response; in this stub answer() builds the response locally, with errCode 0
 * and a code that is the MD5 hex of scope, state and transaction, unlike the WeChat SDK, where the
 * code comes from WeChat after the user authorizes.
 */
public final class SendAuth {
    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_SENDAUTH;
        }

        @Override
        public BaseResp answer() {
            Resp resp = new Resp();
            resp.errCode = 0;
            resp.transaction = transaction;
            resp.state = state;
            try {
                byte[] digest = MessageDigest.getInstance("MD5")
                        .digest((scope + "|" + state + "|" + transaction).getBytes(StandardCharsets.UTF_8));
                resp.code = String.format("%032x", new BigInteger(1, digest));
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
            return resp;
        }
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_SENDAUTH;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString("wx_resp_code", code);
            bundle.putString("wx_resp_state", state);
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            code = bundle.getString("wx_resp_code");
            state = bundle.getString("wx_resp_state");
        }
    }
}
