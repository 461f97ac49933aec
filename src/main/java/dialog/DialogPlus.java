/*
 * Creates one DialogConfig and the four helpers that share it through back-references. Order
 * matters: LayoutInitializer reads the context through viewProvider and config, and the builder
 * writes config.margins, so config and viewProvider must exist first.
 */
package dialog;

import android.content.Context;

public class DialogPlus {
  private DialogConfig config;
  private ViewProvider viewProvider;
  private LayoutInitializer layoutInitializer;
  private DialogPlusBuilder builder;
  private DialogAnimator animator;

  public DialogPlus(Context context) {
    this.config = new DialogConfig(context);
    this.viewProvider = new ViewProvider(this);
    this.layoutInitializer = new LayoutInitializer(this);
    this.builder = new DialogPlusBuilder(this);
    this.animator = new DialogAnimator(this);
  }

  public DialogPlusBuilder getBuilder() {
    return builder;
  }

  public DialogAnimator getAnimator() {
    return animator;
  }

  public DialogConfig getConfig() {
    return config;
  }

  public ViewProvider getViewProvider() {
    return viewProvider;
  }
}
