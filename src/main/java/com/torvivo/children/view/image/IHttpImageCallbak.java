/*
 * Receives an integer state code; implementations are passed to HttpImageView.loadHttpImage.
 */
package com.torvivo.children.view.image;

public interface IHttpImageCallbak {
    public void httpImageStatedChange(int state);
}
