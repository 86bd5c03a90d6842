/*
 * Adapts the ads SDK's query-info generation callback to a SignalCallback: a failure forwards the
 * error text unchanged, and a success forwards the ad unit id given at construction together with
 * the query string and the QueryInfo itself.
 */
package ads.scar;

import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.query.QueryInfoGenerationCallback;

import signals.SignalCallback;

public class QueryInfoForwarder extends QueryInfoGenerationCallback {

  private SignalCallback callback;
  private String adUnitId;

  public QueryInfoForwarder(String adUnitId, SignalCallback callback) {
    this.adUnitId = adUnitId;
    this.callback = callback;
  }

  @Override
  public void onFailure(String error) {
    callback.onFailure(error);
  }

  @Override
  public void onSuccess(QueryInfo queryInfo) {
    callback.onSuccess(adUnitId, queryInfo.getQuery(), queryInfo);
  }
}
