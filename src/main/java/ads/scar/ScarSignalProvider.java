/*
 * Produces ad signals by asking the Google Mobile Ads SDK to generate query info for an
 * interstitial or rewarded request. Results come back through a QueryInfoForwarder wrapping a
 * SignalReporter, which holds the caller's callback, the shared query future and the result
 * holder; a request without a placement id is reported as an error.
 */
package ads.scar;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;

import signals.SignalFuture;
import signals.SignalProvider;
import signals.SignalReporter;
import signals.SignalResult;

public class ScarSignalProvider extends SignalProvider {

  private SignalFuture<QueryInfo> queryCallback;

  public ScarSignalProvider(SignalFuture<QueryInfo> queryCallback) {
    this.queryCallback = queryCallback;
  }

  @Override
  public void failWithoutPlacement(Context context, boolean interstitial, com.unity3d.scar.adapter.common.a_2 callback, SignalResult result) {
    reportError("GMA v1920 - SCAR signal retrieval required a placementId", callback, result);
  }

  /**
   * The placement id becomes the ad unit id on the success path, and the boolean only selects the
   * format, so false always means rewarded.
   */
  @Override
  public void generateSignal(
      Context context,
      String placementId,
      boolean interstitial,
      com.unity3d.scar.adapter.common.a_2 callback,
      SignalResult result) {
    AdRequest request = new AdRequest.Builder().build();
    QueryInfo.generate(
        context,
        interstitial ? AdFormat.INTERSTITIAL : AdFormat.REWARDED,
        request,
        new QueryInfoForwarder(placementId, new SignalReporter<QueryInfo>(callback, queryCallback, result)));
  }
}
