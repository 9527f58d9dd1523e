/*
 * Fragment base whose subclasses must supply a title through getTitle.
 */
package com.solbevia.alofa.base;

public abstract class BaseQuestionaryFragment extends BaseFragment {

    abstract public String getTitle();

}
