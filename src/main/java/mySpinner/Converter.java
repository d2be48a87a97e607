/*
 * Turns an item of type T into its display text.
 */
package mySpinner;

// オブジェクトを表示用の文字列に変換するConverterインターフェイス 
public interface Converter<T>{
	public String toDisplayString(T item);
}
