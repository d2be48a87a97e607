package activity.sokuryouV2;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcherの拡張クラス
 * ・リスト上のコントロールのテキスト変更を受け取るための拡張クラスで、
 *   リスト上の何行目(set_idno)の、どのコントロール(editText_id)のテキストが、
 *   変更されたかを通知する。
 */
class TextWatcherExtend implements TextWatcher{
	/**
	 * One instance is needed per EditText and row, because the control id and the row key are
	 * fixed at construction.
	 */
	final ITextWatcherCallback mCallback;
	
    /** コントロールのID格納用変数 */
    final int mEditTextId;

    /** リスト上の行の主キー用変数 */
    final int mSetIdno;
    

    /** TextWatcherExtend(TestEditText) */
    public TextWatcherExtend(int editTextId, int setIdno, ITextWatcherCallback callback) {
            this.mEditTextId = editTextId;		// text変更した、リストのコントロールのResourceID格納
            this.mSetIdno    = setIdno;		// リスト上の何行目かを示す、主キー用の何か
            this.mCallback   = callback;	// 変更時に呼び出す処理
    }

   /**
    * テキスト変更後
    * コントロールのResourceIDと行の主キーを付けてコールバックへ渡す
    * @param s			テキスト変更後
    */
    public void afterTextChanged(Editable s){
        // The row key is passed so that one shared callback can tell which list row changed.
        mCallback.afterTextChanged(mEditTextId, s, mSetIdno);
    }

    /**
    * テキスト変更前
     * @param s			テキスト変更前
     * @param start		編集を開始したテキスト開始位置
     * @param count		編集前のSequenceに置き換わるテキストの長さ（選択範囲があれば、全体箇所の文字数を設定）
     * @param after		挿入する文字数
     */
	public void beforeTextChanged(CharSequence s, int start, int count,int after	) {
		// Unlike the other two callbacks, no row key is passed here.
		mCallback.beforeTextChanged(mEditTextId, s, start, count, after);
	}

    /**
     * テキスト変更中
     * (onTextChangedのテキスト引数と、afterTextChangedのテキスト引数は異なっている点に注意すること)
     * @param s
     * @param start		編集を開始したテキスト位置
     * @param before 	置き換えられた元のテキストの長さ
     * @param count
     */
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		mCallback.onTextChanged(
				mEditTextId, s, start, before, count, mSetIdno);
	}

}
