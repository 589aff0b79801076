/*
 * Colors Markdown source for display. It parses the text with flexmark, with the strikethrough
 * extension, walks the node tree depth first, and reports contiguous styled ranges to a StyleSink.
 * One cursor, lastOffset, moves forward through the text: each addRange call styles everything
 * from the cursor up to a node boundary. Any markup between nodes therefore takes the style of
 * whatever range reaches past it next. The flags inTitle, inList, inBlockQuote and inLink, plus a
 * styled-nesting counter, carry context from parent nodes down to their text.
 */
package nortania;

import com.vladsch.flexmark.ast.AutoLink;
import com.vladsch.flexmark.ast.BlockQuote;
import com.vladsch.flexmark.ast.BulletList;
import com.vladsch.flexmark.ast.BulletListItem;
import com.vladsch.flexmark.ast.Code;
import com.vladsch.flexmark.util.ast.Document;
import com.vladsch.flexmark.ast.Emphasis;
import com.vladsch.flexmark.ast.FencedCodeBlock;
import com.vladsch.flexmark.ast.HardLineBreak;
import com.vladsch.flexmark.ast.Heading;
import com.vladsch.flexmark.ast.HtmlBlockBase;
import com.vladsch.flexmark.ast.HtmlEntity;
import com.vladsch.flexmark.ast.HtmlInlineBase;
import com.vladsch.flexmark.ast.Image;
import com.vladsch.flexmark.ast.ImageRef;
import com.vladsch.flexmark.ast.IndentedCodeBlock;
import com.vladsch.flexmark.ast.Link;
import com.vladsch.flexmark.ast.LinkRef;
import com.vladsch.flexmark.ast.MailLink;
import com.vladsch.flexmark.util.ast.Node;
import com.vladsch.flexmark.ast.OrderedList;
import com.vladsch.flexmark.ast.OrderedListItem;
import com.vladsch.flexmark.ast.Paragraph;
import com.vladsch.flexmark.ast.Reference;
import com.vladsch.flexmark.ast.SoftLineBreak;
import com.vladsch.flexmark.ast.StrongEmphasis;
import com.vladsch.flexmark.ast.Text;
import com.vladsch.flexmark.ast.TextBase;
import com.vladsch.flexmark.ast.ThematicBreak;
import com.vladsch.flexmark.ext.gfm.strikethrough.Strikethrough;
import com.vladsch.flexmark.ext.gfm.strikethrough.StrikethroughExtension;
import com.vladsch.flexmark.parser.Parser;
import com.vladsch.flexmark.util.data.MutableDataSet;

import java.util.Iterator;
import java.util.List;

@SuppressWarnings("ForLoopReplaceableByForEach")
class MarkdownStyler {

    private final StyleSink sink;

    /**
     * Exclusive end of the text already reported. Every offset below it has a style.
     */
    private int lastOffset;

    private boolean inTitle;
    /**
     * Set by a list item and cleared by the first paragraph inside it, so only that paragraph's
     * leading marker is styled as LIST.
     */
    private boolean inList;
    private boolean inBlockQuote;
    private boolean inLink;

    /**
     * Counts nested emphasis and strikethrough nodes. While it is above zero, ordinary text is
     * reported as STYLED.
     */
    private int styledDepth;
    private int depth;

    public MarkdownStyler(StyleSink sink) {
        this.sink = sink;
    }

    /** The highlighter of Markdown files: parses the text (with strikethrough) and styles its nodes. */
    static final Highlighter2 HIGHLIGHTER = new Highlighter2() {
        private final Parser parser = Parser.builder(new MutableDataSet().set(Parser.EXTENSIONS, List.of(StrikethroughExtension.create()))).build();

        @Override
        public boolean highlight(String text, StyleSink styleSink) {
            // Each call gets a new styler because the cursor and flags must start at zero and
            // false for every text.
            new MarkdownStyler(styleSink).visitNode(parser.parse(text));
            return true;
        }

        @Override
        public boolean isActive() {
            return true;
        }
    };

    /**
     * The switch tests its case patterns in order and the first match wins. Node types without a
     * case fall to default and are marked INVALID up to their end. Example: for "# Hi", Heading
     * sets inTitle, then its Text child styles [0,1] and [2,3] as TITLE.
     */
    private void visitNode(Node root) {
        beforeVisit(root);
        depth++;

        switch (root) {
            case Heading ignored -> {
                inTitle = true;
                visitChildrenAndEnd(root);
                inTitle = false;
            }
            case BlockQuote ignored -> {
                inBlockQuote = true;
                visitChildrenAndEnd(root);
                // Restores the flag for nested quotes. Leaving an inner quote keeps COMMENT
                // styling on if an outer BlockQuote still encloses this node.
                inBlockQuote = root.getAncestorOfType(BlockQuote.class) != null;
            }
            case Link ignored -> {
                inLink = true;
                // The opening bracket up to the first child is LINK. The children then style their
                // text as LINK via inLink, and the closing part up to the node's end is LINK as
                // well.
                Node firstChild = root.getFirstChild();
                if(firstChild != null)
                    addRange(firstChild.getStartOffset(), TokenStyle.LINK);
                visitChildren(root);
                addRange(root.getEndOffset(), TokenStyle.LINK);
                inLink = false;
            }
            case Image ignored -> {
                inLink = true;
                visitChildren(root);
                addRange(root.getEndOffset(), TokenStyle.LINK);
                inLink = false;
            }
            case BulletListItem ignored -> {
                inList = true;
                visitChildrenAndEnd(root);
            }
            case OrderedListItem ignored -> {
                inList = true;
                visitChildrenAndEnd(root);
            }
            case Paragraph ignored -> {
                // The gap before the paragraph, such as a bullet or number marker, becomes LIST in
                // an item's first paragraph. Otherwise it becomes plain text.
                if (inList) {
                    addRange(root.getStartOffset(), TokenStyle.LIST);
                    inList = false;
                } else {
                    addPlainText(root.getStartOffset());
                }
                visitChildrenAndEnd(root);
                addPlainText(root.getEndOffset());
            }
            case Text ignored -> {
                // The gap before the text takes the link or plain style. The text itself is then
                // STYLED inside emphasis, or otherwise title, comment or plain.
                if (inLink) {
                    addRange(root.getStartOffset(), TokenStyle.LINK);
                } else {
                    addPlainText(root.getStartOffset());
                }
                styleTextTo(root.getEndOffset());
            }
            case BulletList ignored -> {
                visitChildrenAndEnd(root);
            }
            case OrderedList ignored -> {
                visitChildrenAndEnd(root);
            }
            case TextBase ignored -> {
                visitChildrenAndEnd(root);
            }
            case Code ignored -> {
                // Code nodes are not descended into. The whole span up to the end, including any
                // unstyled gap before it, becomes CODE. For example, in "a `b`" the text "a " ends
                // at 2, so [2,4] is CODE.
                addRange(root.getEndOffset(), TokenStyle.CODE);
            }
            case FencedCodeBlock ignored -> {
                addRange(root.getEndOffset(), TokenStyle.CODE);
            }
            case IndentedCodeBlock ignored -> {
                addRange(root.getEndOffset(), TokenStyle.CODE);
            }
            case Emphasis ignored -> {
                visitStyled(root);
            }
            case StrongEmphasis ignored -> {
                visitStyled(root);
            }
            case Strikethrough ignored -> {
                visitStyled(root);
            }
            case AutoLink ignored -> {
                addRange(root.getEndOffset(), TokenStyle.LINK);
            }
            case LinkRef ignored -> {
                addRange(root.getEndOffset(), TokenStyle.LINK);
            }
            case ImageRef ignored -> {
                addRange(root.getEndOffset(), TokenStyle.LINK);
            }
            case Reference ignored -> {
                addRange(root.getEndOffset(), TokenStyle.LINK);
            }
            case MailLink ignored -> {
                addRange(root.getEndOffset(), TokenStyle.LINK);
            }
            case HtmlInlineBase ignored -> {
                addRange(root.getEndOffset(), TokenStyle.TAG);
            }
            case HtmlBlockBase ignored -> {
                addRange(root.getEndOffset(), TokenStyle.TAG);
            }
            case ThematicBreak ignored -> {
                addRange(root.getEndOffset(), TokenStyle.SPECIAL);
            }
            case SoftLineBreak ignored -> {
                styleTextTo(root.getEndOffset());
            }
            case HardLineBreak ignored -> {
                styleTextTo(root.getEndOffset());
            }
            case HtmlEntity ignored -> {
                styleTextTo(root.getEndOffset());
            }
            case Document ignored -> {
                visitChildrenAndEnd(root);
            }
            default -> {
                addRange(root.getEndOffset(), TokenStyle.INVALID);
            }
        }

        depth--;
    }

    /**
     * For "x *y*": "x " is plain to 2, the "*" before the child becomes STYLED [2,2], the text "y"
     * is STYLED, and the closing "*" is STYLED up to the end.
     */
    private void visitStyled(Node root) {
        addPlainText(root.getStartOffset());
        styledDepth++;
        Node firstChild = root.getFirstChild();
        if(firstChild != null)
            addRange(firstChild.getStartOffset(), TokenStyle.STYLED);
        visitChildrenAndEnd(root);
        addRange(root.getEndOffset(), TokenStyle.STYLED);
        styledDepth--;
    }

    private void styleTextTo(int offset) {
        if(styledDepth > 0) {
            addRange(offset, TokenStyle.STYLED);
        } else {
            addPlainText(offset);
        }
    }

    /**
     * A heading takes precedence over a block quote, and a block quote over plain text.
     */
    private void addPlainText(int offset) {
        if(inTitle) {
            addRange(offset, TokenStyle.TITLE);
        } else if(inBlockQuote) {
            addRange(offset, TokenStyle.COMMENT);
        } else {
            addRange(offset, TokenStyle.PLAIN_TEXT);
        }
    }

    private void beforeVisit(Node root) {
    }

    /**
     * Any trailing markup after the last child is styled with the current text style, up to the
     * node's end.
     */
    private void visitChildrenAndEnd(Node root) {
        visitChildren(root);
        styleTextTo(root.getEndOffset());
    }

    private void visitChildren(Node root) {
        Iterator<Node> iter = root.getChildren().iterator();
        while (iter.hasNext()) {
            visitNode(iter.next());
        }
    }

    /**
     * Ranges that do not pass the cursor are dropped, so overlapping or backward offsets never
     * reach the sink. The sink receives an inclusive end, so addRange(5, X) after cursor 2 reports
     * (2, 4).
     */
    private void addRange(int endIndex, TokenStyle style) {
        if(endIndex > lastOffset) {
            sink.addStyle(lastOffset, endIndex - 1, style);
            lastOffset = endIndex;
        }
    }
}
