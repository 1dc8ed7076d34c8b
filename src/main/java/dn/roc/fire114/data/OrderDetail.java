package dn.roc.fire114.data;

/**
 * status: 0 not shipped, 1 shipped (the user may confirm receipt), anything else done.
 */
public class OrderDetail {
    private int id, status, score;
    private String typename, title, color, beizhu, postcode, postname, thumb;

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public int getScore() {
        return score;
    }

    public String getTypename() {
        return typename;
    }

    public String getTitle() {
        return title;
    }

    public String getColor() {
        return color;
    }

    public String getBeizhu() {
        return beizhu;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getPostname() {
        return postname;
    }

    public String getThumb() {
        return thumb;
    }
}
