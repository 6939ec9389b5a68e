/*
 * Finds and replaces text in a text component. perform only opens the find dialog, and findReplace
 * does the searching; FindNextAction and FindPreviousAction call it with the criteria kept on the
 * panel. Regex operations use java.util.regex, while plain searches go through indexOf, which
 * handles case folding and backward searches. The criteria's position is both input and output: it
 * is read as the start offset and written back as the match start, or as -1 when nothing matched.
 * The action keeps one search highlight, which is replaced on each match.
 */
package drarozo.plugins.simpleeditor;

import drarozo.actions.BaseAction;
import drarozo.model.AppModel;
import drarozo.plugins.PlugIn;
import drarozo.ui.UiUtil;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

public class FindAction extends BaseAction {
    public static final String FIND = "Find";
    public static final String FIND_PREVIOUS = "FindPrevious";
    public static final String FIND_NEXT = "FindNext";
    public static final String REPLACE = "Replace";
    public static final String REPLACE_ALL = "ReplaceAll";
    public static final String SEARCH_TEXT = "SearchText";
    public static final String REPLACE_TEXT = "ReplaceText";
    /**
     * Tag of the last match highlight. It is removed before the next is added, so at most one
     * search highlight shows.
     */
    private Object highlight;
    private Highlighter.HighlightPainter highlightPainter;

    public FindAction ( AppModel model, String actionName ) {
        super ( model );
        init ( actionName );
        highlightPainter = new DefaultHighlighter.DefaultHighlightPainter (
                new Color ( 200, 200, 230 ) );
    }

    protected boolean perform ( ActionEvent e ) {
        // Unless isTrue reports the FindNext value, a dialog is opened. Either way perform runs no
        // search itself and returns true.
        if ( !isTrue ( "FindNext" ) ) {
            UiUtil.showDialog ( new FindReplaceDialog ( this, getPlugIn(e) ), getPlugIn(e).getMainFrame(), false );
        }
        return true;
    }

    public void findReplace ( JTextComponent editor, SearchCriteria criteria, String op ) {
        // -1 stands for no match throughout this method.
        int start = -1, end = -1;
        String searchText = criteria.searchText;
        String target = editor.getText ();
        String replacement = criteria.replacement;

        // Regex replacements rewrite the whole text and return at once, with no highlight and no
        // change to the position. replaceFirst takes the first match in the text, not the one at
        // the position. The replacement is a regex replacement string, so $1 inserts group 1, and
        // a literal $ or \ needs escaping.
        if ( op.equals ( REPLACE_ALL ) && criteria.regex ) {
            editor.setText ( target.replaceAll ( searchText, replacement ) );
            return;
        }
        if ( op.equals ( REPLACE ) && criteria.regex ) {
            editor.setText ( target.replaceFirst ( searchText, replacement ) );
            return;
        }

        if ( criteria.regex ) {
            // The regex branch ignores matchCase and always searches forward. An invalid pattern
            // makes Pattern.compile throw PatternSyntaxException out of this method.
            Matcher matcher = Pattern.compile ( searchText ).matcher ( target );
            // find(int) throws unless 0 <= position <= text length, so no position (-1) searches
            // from the start and a position past the end from the end. Forward find-next goes on
            // past a match at the position, the current one, so it is not found again.
            boolean found = matcher.find ( Math.min ( Math.max ( criteria.position, 0 ), target.length () ) );
            if ( found && op.equals ( FIND_NEXT ) && !criteria.reverse && matcher.start () == criteria.position ) {
                found = matcher.find ();
            }
            if ( found ) {
                start = matcher.start ();
                end = matcher.end ();
            }
        } else {
            // Skips past the current match for a plain forward find-next. Example: a position of
            // 10 and the search text "abc" search from 13, so the selected match at 10 is not
            // found again.
            if ( op.equals ( FIND_NEXT ) && !criteria.reverse ) {
                criteria.position += searchText.length ();
            }

            start = indexOf ( target, searchText, criteria.matchCase,
                    criteria.reverse, criteria.position );
            // Computed even when start is -1, but then it is only used through end - start, the
            // search text length.
            end = start + searchText.length ();

            // Both Replace and ReplaceAll start with "Replace". Each hit is removed and the
            // replacement inserted through the document, and Replace stops after one hit because
            // start is forced to -1.
            if ( op.startsWith ( "Replace" ) ) {
                while ( start != -1 ) {
                    try {
                        // Matches are found in getText offsets, and the document edit needs the
                        // offset mapped by toTextIndex.
                        int position = toTextIndex ( editor.getText (), start );
                        editor.getDocument ().remove ( position, end - start );
                        editor.getDocument ().insertString ( position, replacement, null );
                    } catch ( BadLocationException e ) {
                    }
                    // Replace All goes on from this match, so a replacement that holds the
                    // search text is not replaced again and again.
                    if ( op.equals ( REPLACE_ALL ) ) {
                        criteria.position = start;
                    }
                    // Searches the updated text. Going forward it starts after the inserted
                    // replacement. Example: replacing "a" with "ab" in "a" gives "ab", and the
                    // next search starts at 0 + 2, finds nothing and ends the loop.
                    start = indexOf ( editor.getText (), searchText, criteria.matchCase,
                            criteria.reverse, criteria.position + ( criteria.reverse ? 0 : criteria.replacement.length () ) );
                    end = start + searchText.length ();
                    if ( op.equals ( REPLACE ) ) {
                        start = -1;
                    }
                }
                return;
            }
        }
        // The match start in getText offsets, which the next find continues from.
        criteria.position = start;

        if ( start != -1 ) {
            if ( highlight != null ) {
                editor.getHighlighter ().removeHighlight ( highlight );
            }
            try {
                // The highlight and selection take mapped offsets. criteria.position still holds
                // the raw start here.
                start = toTextIndex ( target, criteria.position );
                end = toTextIndex ( target, end );
                highlight = editor.getHighlighter ().addHighlight ( start, end, highlightPainter );
                editor.requestFocus ();
                editor.setSelectionStart ( start );
                editor.setSelectionEnd ( end );
            } catch ( BadLocationException e ) {
                e.printStackTrace ();
            }
        } else {
            // Resetting to -1 makes the next plain search start over: String.indexOf treats -1 as
            // 0, and indexOf turns a backward -1 into the text end.
            criteria.position = -1;
            Toolkit.getDefaultToolkit ().beep ();
        }
    }

    int indexOf ( String target, String findString, boolean matchCase, boolean reverse, int position ) {
        int index = -1;
        String text = target;
        String search = findString;
        // A backward search with no room before the position beeps and wraps to the end. Example:
        // text length 20 at position 0 searches lastIndexOf from 19.
        if ( ( position == 0 || position == -1 ) && reverse ) {
            Toolkit.getDefaultToolkit ().beep ();
            position = target.length ();
        }
        // Case is ignored by lower-casing both strings before searching.
        if ( !matchCase ) {
            text = target.toLowerCase ();
            search = findString.toLowerCase ();
        }

        if ( reverse ) {
            // Searching from position - 1 finds only matches that start before the position.
            // Example: with the last match at 10, the search starts at 9, so that match is not
            // found again.
            index = text.lastIndexOf ( search, position - 1 );
        } else {
            index = text.indexOf ( search, position );
        }

        return index;
    }

    /**
     * Subtracts one for each \r\n that starts before the offset. Example: in "a\r\nbc" the "b" at
     * 3 has one pair before it at 1, so it maps to 2.
     */
    int toTextIndex ( String target, int start ) {
        int count = 0;
        int j = target.indexOf ( "\r\n" );

        while ( j != -1 && j < start ) {
            count++;
            j = target.indexOf ( "\r\n", j + 1 );
        }
        return start - count;
    }

    /**
     * Package accessors for code outside this class that needs the highlight tag or the plug-in.
     */
    static Object highlightOf ( FindAction action ) {
        return action.highlight;
    }

    static PlugIn activePlugInOf ( FindAction action ) {
        return action.getPlugIn ();
    }
}
