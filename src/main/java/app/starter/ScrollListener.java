/*
 * Fades the thumbs icon in proportion to how far the statistics layer has been dragged across the
 * width it can travel.
 */
package app.starter;

import app.ui.OnIndexChangedListener;

final class ScrollListener implements OnIndexChangedListener {

  final StarterFragment fragment;

  ScrollListener( StarterFragment fragment ) {
    this.fragment = fragment;
  }

  @Override
  public void onIndexChanged( int position ) {
    int offsetWidth = fragment.slidingLayer.getWidth();
    int layerOffset = fragment.slidingLayer.getOffsetWidth();
    offsetWidth -= layerOffset;
    // With a layer width of 400, an offset width of 100 and position -150, alpha is 150 / 300 =
    // 0.5.
    float alpha = ( float )Math.abs( position ) / ( float )offsetWidth;
    fragment.thumbsIcon.setAlpha( alpha );
  }
}
