package dn.roc.fire114.data;

/**
 * thumb is a path on the shop image host. express is the postage in 元, 0 when free.
 */
public class ShopDetail {
    private int id, score, exchange, express;
    private String title, subtitle, thumb;
    private String[] colors;

    public int getId() {
        return id;
    }

    public int getScore() {
        return score;
    }

    public int getExchange() {
        return exchange;
    }

    public int getExpress() {
        return express;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getThumb() {
        return thumb;
    }

    public String[] getColors() {
        return colors;
    }
}
