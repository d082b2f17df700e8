/*
 * Runs one HTTP GET for a rank request when executed as an ObserverManager callback and hands the
 * resulting HttpResponse to a RankResultHandler. The session field doubles as a busy flag: call()
 * only sends when it is null and clears it after onResponse, so a call made while a request is in
 * flight only logs.
 */
package cn.zenrevik.mod.rank;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.observer.ObserverManager;

public class ConnectTask
  extends ObserverManager.EventCallback
{
  private String url;
  private HttpRequest session;
  private RankResultHandler callback;

  public ConnectTask(HttpRequest session, String url, RankResultHandler callback)
  {
      this.url = url;
      this.session = session;
      this.callback = callback;
  }

  @Override
  public void call()
  {
      if (TextUtils.isEmpty(url))
      {
          return;
      }
      if (callback == null)
      {
          return;
      }
      // A session passed to the constructor is never used for sending; a non-null one makes call()
      // only log.
      if (session == null)
      {
          session = new HttpRequest();
          // 设置超时时间
          session.setTimeout(8000L);
          // The handler's RankRequest gets an onComplete hook that cancels the session while the
          // field still holds it, and only logs once the field has been cleared.
          RankRequest request = callback.getResponse();
          if (request != null)
              request.setCallback(new RankRequest.Callback()
              {
                  @Override
                  public void onComplete()
                  {
                      synchronized (this)
                      {
                          if (ConnectTask.this.session != null)
                          {
                              ConnectTask.this.session.cancel();
                              Logger.debug("qukuthresd", "ys:|session is not null, cancel");
                          }
                          else
                          {
                              Logger.debug("qukuthresd", "ys:|session is null");
                          }
                      }
                  }
              });
          HttpResponse httpResponse = session.get(url);
          if (httpResponse == null || !httpResponse.isOk())
          {
              session = null;
          }
          // onResponse may receive null or a failed response; on failure the field is cleared
          // before this call, on success only after it.
          callback.onResponse(httpResponse);
          session = null;
      }
      else
      {
          Logger.debug("rankthresd", "ys:|session is not null");
      }
  }
}
