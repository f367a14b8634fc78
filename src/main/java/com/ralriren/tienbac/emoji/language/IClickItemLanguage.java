/*
 * Callback that LanguageAdapter calls with the position of a newly checked language row.
 */
package com.ralriren.tienbac.emoji.language;

public interface IClickItemLanguage {
    void onClickItemLanguage(int position);
}
