/*
 * Callback that receives the newly selected repayment style as an integer code.
 */
package unnamed;

/**
 * 还款类型：等额本息/等额本金改变接口
 *
 */
public interface StyleChangeListener {
    public void onStyleChanged(int type);
}
