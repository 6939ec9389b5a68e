/*
 * Holds one search's settings and its moving position, which starts at -1 to mean no position yet.
 */
package drarozo.plugins.simpleeditor;

class SearchCriteria {
    String searchText;
    String replacement;
    boolean wrapAround;
    int matchStart;
    int matchEnd;
    boolean regex;
    boolean reverse;
    boolean matchCase;
    int position;

    SearchCriteria() {
        position = -1;
    }
}
