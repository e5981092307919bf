/*
 * Callback that receives the newly selected loan type as an integer code.
 */
package unnamed;

/**
 * 贷款类型：商业贷款/公积金/组合贷款改变接口
 *
 */
public interface TypeChangeListener {
    public void onTypeChanged(int type);
}
