/*
 * Package-private callback type with two no-argument hooks that pass no result or error details.
 */
package api.gliger.glg.instaoauth;

interface InstaNetHandler {

    void onRequestSuccess();

    void onErrorOccurred();

}
