package mivevan.android.router;

import java.util.Stack;

/**
 * An activity that shows several pages itself. The top of the stack is the page on screen.
 */
public interface ZenvelixPageGroup {

    Stack<ZenvelixPage> getPageStack();
}
