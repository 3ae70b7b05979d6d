package tw.com.fenrelio.oringmaster.model;

/**
 * Base of the ring models: carries how well a ring matched a search. The match takes no part in
 * the subclasses' equals and hashCode.
 */
public class Ring {
    private Match match;

    public Match getMatch() {
        return match;
    }

    public void setMatch(Match match) {
        this.match = match;
    }
}
