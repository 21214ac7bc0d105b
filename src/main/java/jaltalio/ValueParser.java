/*
 * A recursive-descent parser that builds a ValueNode tree from a value string. It handles
 * parentheses, braces, brackets, strings, literals, function calls, commas and semicolons. One
 * token of lookahead is held in currentToken, and null there means the input is used up. The
 * static parse entry point never throws: a failure or leftover tokens give a LiteralNode of the
 * whole text, and so does a result that is a single literal.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValueParser {

    private static Logger logger = LoggerFactory.getLogger(ValueParser.class);

    private final Tokenizer tokenizer;
    private Token currentToken;

    public static ValueNode parse(String text) {
        try {
            ValueParser parser = new ValueParser(text);
            ValueNode result = parser.parseValue();
            // Leftover tokens after a complete value, as in "a b", count as a failure, so the
            // whole text becomes a literal.
            if (parser.currentToken != null) {
                throw new ParseException("unparsed tokens remaining");
            }
            // A lone literal is rebuilt from the full input text rather than from the token's text
            // alone.
            if (result instanceof LiteralNode) {
                return new LiteralNode(text);
            }
            return result;
        } catch (Exception e) {
            logger.debug("Exception parsing: " + text, e);
            return new LiteralNode(text);
        }
    }

    /**
     * Loads the first token so that parseValue can inspect currentToken straight away.
     */
    private ValueParser(String text) {
        tokenizer = new Tokenizer(text);
        advance();
    }

    private void advance() {
        currentToken = tokenizer.nextToken();
    }

    /**
     * Precondition: currentToken is not null. A container is consumed up to and including its
     * closing token, so currentToken is left on the token after the value. A stray closing token,
     * or any other type, reaches the default case and throws.
     */
    private ValueNode parseValue() throws ParseException {
        ValueNode result;
        switch (currentToken.getType()) {
            case LPAREN:
                result = parseParenthesized();
                break;
            case LBRACE:
                result = parseBraced();
                break;
            case LBRACKET:
                result = parseBracketed();
                break;
            case STRING:
                result = new StringNode(currentToken.getText());
                advance();
                break;
            case LITERAL:
                result = parseLiteral();
                break;
            case COMMA:
                result = new CommaNode();
                advance();
                break;
            case SEMICOLON:
                result = new SemicolonNode();
                advance();
                break;
            default:
                throw new ParseException("unexpected " + currentToken.getType() + " token: " + currentToken.getText());
        }
        return result;
    }

    /**
     * Parses values until the end token but leaves it current, so the caller can take the raw text
     * up to it before advancing. Running out of tokens, before the loop or after any value,
     * becomes a ParseException. A mismatched closer such as ']' inside '(' reaches parseValue's
     * default case and throws.
     */
    private ValueNode[] parseList(TokenType end) throws ParseException {
        List values = new ArrayList();
        if (currentToken == null) {
            throw new ParseException("unterminated list, expected " + end + " token");
        }
        while (currentToken.getType() != end) {
            values.add(parseValue());
            if (currentToken == null) {
                throw new ParseException("unterminated list, expected " + end + " token");
            }
        }
        return (ValueNode[]) values.toArray(new ValueNode[values.size()]);
    }

    private ParenthesizedNode parseParenthesized() throws ParseException {
        Token startToken = currentToken;
        advance();
        ValueNode[] contents = parseList(TokenType.RPAREN);
        // The raw text runs from the opening to the closing token. It is taken before advance
        // moves currentToken past the closer.
        ParenthesizedNode node = new ParenthesizedNode(tokenizer.textBetween(startToken, currentToken), contents);
        advance();
        return node;
    }

    private BlockNode2 parseBraced() throws ParseException {
        Token startToken = currentToken;
        advance();
        ValueNode[] contents = parseList(TokenType.RBRACE);
        // Same order as for parentheses: the text is captured while the closing brace is current,
        // then advance moves past it.
        BlockNode2 node = new BlockNode2(tokenizer.textBetween(startToken, currentToken), contents);
        advance();
        return node;
    }

    private ArrayNode parseBracketed() throws ParseException {
        Token startToken = currentToken;
        advance();
        ValueNode[] contents = parseList(TokenType.RBRACKET);
        // Same order again: the text is captured on the closing bracket, then advance moves past
        // it.
        ArrayNode node = new ArrayNode(tokenizer.textBetween(startToken, currentToken), contents);
        advance();
        return node;
    }

    private ValueNode parseLiteral() throws ParseException {
        Token startToken = currentToken;
        String name = currentToken.getText();
        advance();
        // Only a '(' directly after the literal token makes a call. For example, "max(a, b)" gives
        // name "max" with contents [a, comma, b], with the commas kept as CommaNodes. The raw text
        // covers the name through ')'.
        if (currentToken != null && currentToken.getType() == TokenType.LPAREN) {
            advance();
            ValueNode[] contents = parseList(TokenType.RPAREN);
            String rawText = tokenizer.textBetween(startToken, currentToken);
            advance();
            return new FunctionNode(rawText, name, contents);
        } else {
            return new LiteralNode(name);
        }
    }

}
