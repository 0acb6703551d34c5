/*
 * Evaluates a path expression such as ${user.name} or ${items[0]} against a root object, stepping
 * from the root through one resolver lookup per name or index token.
 */
package com.zenvelix.android.performancev2.util;

import java.util.StringTokenizer;

public class Expression {

    public static Object getValue(Object root, String expression) {
        if(root == null || expression == null) {
            return null;
        }
        // Delimiters come back as tokens: ${user.name} yields $, {, user, ., name, }.
        StringTokenizer st = new StringTokenizer(expression, " ${.[]}", true);
        boolean inContent = false;
        Object currentValue = null;
        while(st.hasMoreTokens()) {
            String token = st.nextToken();
            if(token.length() == 1) {
                char ch = token.charAt(0);
                switch (ch) {
                    case ' ':
                    case '.':
                    case '[':
                    case ']':
                    case '{':
                        continue;
                    case '}':
                        // The closing brace ends evaluation, so text after it is ignored.
                        return currentValue;
                    case '$':
                        inContent = true;
                        // Text before the $ is skipped; an expression with no $ returns null.
                        currentValue = root;
                        continue;
                }
            }
            if (inContent) {
                // Each name or index resolves against the previous value; a null step keeps later
                // steps null.
                currentValue = ValueResolverFactory.getValue(currentValue, token);
            }
        }
       return currentValue;
    }
}
