/*
 * Mutable holder for a request's URLs and options; the constructor leaves name and callback null
 * until assigned.
 */
package app.pair;

import app.request.RequestTypes;

public class LoaderRequest {
    public String[] urls;
    public String name;
    public RequestTypes.RequestOptions options;
    public RequestTypes.RequestCallback callback;

    public LoaderRequest(String[] urls, RequestTypes.RequestOptions options) {
        this.urls = urls;
        this.options = options;
    }
}
