/*
 * Answers server authentication challenges with HTTP Basic credentials taken from the global
 * config, and gives up once those same credentials have already been refused.
 */
package net.ov.orangebeacon.lib.server;

import com.squareup.okhttp.Authenticator;
import com.squareup.okhttp.Credentials;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.net.Proxy;

import net.ov.orangebeacon.lib.OBGConfig;

final class BasicAuthenticator implements Authenticator {

    final BaseServerTask task;

    BasicAuthenticator(BaseServerTask task) {
        this.task = task;
    }

    @Override
    public final Request authenticate(Proxy proxy, Response response) {
        Request.Builder builder;
        String credentials = Credentials.basic(
                OBGConfig.remoteUser,
                OBGConfig.remotePass);

        String responseCredentials = response.request().header("Authorization");
        // If the refused request already carried exactly these credentials, returning null makes
        // OkHttp stop and return the 401 response instead of retrying with them again.
        if (responseCredentials != null && responseCredentials.equals(credentials))
            return null;

        builder = response.request().newBuilder();
        builder.header("Authorization", credentials);

        return builder.build();
    }


    @Override
    public final Request authenticateProxy(Proxy proxy, Response response) {
        // A proxy challenge is answered by resending the unchanged request.
        return response.request();
    }

}
