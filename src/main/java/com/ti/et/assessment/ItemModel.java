package com.ti.et.assessment;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

/**
 * An item (a question) of an assessment: its type, the most points it is worth, the points a
 * correct answer earns, and whether it is left out of the scores. An item may have a correct
 * value, and a numeric response item a tolerance: an answer whose value is within the tolerance
 * of the correct value is correct.
 */
public class ItemModel {

    /**
     * The kinds of question. Each kind says when two answers are the same answer: text ignores
     * case and spacing, numbers compare by value, and choices compare as sets.
     */
    public enum ItemType {
        /** A written answer; compared without regard to case or spacing. */
        OPEN_RESPONSE {
            @Override
            String key(String answer) {
                return text(answer);
            }
        },
        /** An expression; a number compares by value, anything else as text without spaces. */
        EXPRESSION_RESPONSE {
            @Override
            String key(String answer) {
                return expression(answer);
            }
        },
        /** An equation; each side compares as an expression. */
        EQUATION_RESPONSE {
            @Override
            String key(String answer) {
                StringBuilder key = new StringBuilder();
                // The limit -1 keeps empty sides, so "x=" keeps two sides and stays apart from
                // "x".
                for (String side : answer.split("=", -1)) {
                    // Each side becomes an expression key, so " 2.50 = 5/2 " gives "2.5=2.5".
                    key.append(key.length() == 0 ? "" : "=").append(expression(side));
                }
                return key.toString();
            }
        },
        /** A point such as (1,2); its coordinates compare by value, in order. */
        COORDINATE_RESPONSE {
            @Override
            String key(String answer) {
                // Parentheses are dropped wherever they stand. The coordinates keep their order,
                // so "( 1.0, 2 )" gives "(1,2)", while "(2,1)" stays a different point.
                return "(" + String.join(",", expressions(answer.replaceAll("[()]", ""))) + ")";
            }
        },
        /** One choice, such as B. */
        MULTIPLE_CHOICE_SINGLE {
            @Override
            String key(String answer) {
                return choices(answer);
            }
        },
        /** Several choices, such as A,C; the same choices in any order are the same answer. */
        MULTIPLE_CHOICE_MULTI {
            @Override
            String key(String answer) {
                return choices(answer);
            }
        },
        /** One point chosen on an image, named like a choice. */
        POINT_ON_IMAGE_MCSR {
            @Override
            String key(String answer) {
                return choices(answer);
            }
        },
        /** Several points chosen on an image, named like choices, in any order. */
        POINT_ON_IMAGE_MCMR {
            @Override
            String key(String answer) {
                return choices(answer);
            }
        },
        /** Labels placed on an image, in order, separated by commas; each compares as text. */
        LABEL_ON_IMAGE {
            @Override
            String key(String answer) {
                List<String> labels = new ArrayList<String>();
                // The limit -1 keeps empty labels, so a label left blank still holds its place and
                // the later labels don't shift.
                for (String label : answer.split(",", -1)) {
                    labels.add(text(label));
                }
                return String.join(",", labels);
            }
        };

        /**
         * @param answer an answer written for an item of this type
         * @return the form in which two answers that mean the same are equal
         */
        abstract String key(String answer);

        private static String text(String answer) {
            // "  Blue   Sky " gives "blue sky". The root locale keeps lowercasing the same
            // whatever the machine's language.
            return answer.trim().replaceAll("\\s+", " ").toLowerCase(Locale.ROOT);
        }

        private static String expression(String answer) {
            // All spaces go, so "x + 1" and "X+1" both give "x+1" when the text is no number.
            String compact = answer.replaceAll("\\s+", "").toLowerCase(Locale.ROOT);
            BigDecimal number = number(compact);
            // A number is keyed by value. "2.50" gives "2.5", and "1e2" gives "100", not "1E+2".
            return number == null ? compact : number.stripTrailingZeros().toPlainString();
        }

        private static List<String> expressions(String list) {
            List<String> keys = new ArrayList<String>();
            for (String part : list.split(",", -1)) {
                keys.add(expression(part));
            }
            return keys;
        }

        /** @return the value of a decimal number or a fraction a/b, or null for anything else */
        private static BigDecimal number(String text) {
            try {
                int slash = text.indexOf('/');
                if (slash < 0) {
                    // Empty text or text like "x+1" throws NumberFormatException here and so gives
                    // null.
                    return new BigDecimal(text);
                }
                BigDecimal denominator = new BigDecimal(text.substring(slash + 1));
                // A zero denominator gives null, so the answer compares as text instead of divide
                // throwing ArithmeticException.
                return denominator.signum() == 0 ? null
                        : new BigDecimal(text.substring(0, slash)).divide(denominator, MathContext.DECIMAL64);
            } catch (NumberFormatException e) {
                return null;
            }
        }

        private static String choices(String answer) {
            TreeSet<String> set = new TreeSet<String>();
            // Runs of commas, semicolons and spaces all separate choices. The set sorts them and
            // drops repeats, so "c; a,A" gives "A,C". A leading separator gives an empty first
            // part, which the check below skips.
            for (String choice : answer.split("[,;\\s]+")) {
                if (!choice.isEmpty()) {
                    set.add(choice.toUpperCase(Locale.ROOT));
                }
            }
            return String.join(",", set);
        }
    }

    private final ItemId itemId;
    private final ItemType itemType;
    private double maximumItemScore;
    private double correctScore;
    private boolean excluded;
    private final String value;
    private final String tolerance;
    private int qpNumStudentsSentTo;

    /**
     * @param points what the item is worth: its maximum and what a correct answer earns
     * @param value the correct answer given in the document, or null
     * @param tolerance how far a numeric answer may be from the value and still be correct, or
     *            null when the item is no numeric response item
     */
    ItemModel(ItemId itemId, ItemType itemType, double points, String value, String tolerance) {
        this.itemId = itemId;
        this.itemType = itemType;
        // Both scores start at the same points, and each setter changes only one of them.
        this.maximumItemScore = points;
        this.correctScore = points;
        this.value = value;
        this.tolerance = tolerance;
    }

    public ItemId getItemId() {
        return itemId;
    }

    public ItemType getItemType() {
        return itemType;
    }

    /** @return the most points the item is worth */
    public double getMaximumItemScore() {
        return maximumItemScore;
    }

    void setMaximumItemScore(double maximumItemScore) {
        this.maximumItemScore = maximumItemScore;
    }

    /** @return the points a correct answer earns */
    double getCorrectScore() {
        return correctScore;
    }

    void setCorrectScore(double correctScore) {
        this.correctScore = correctScore;
    }

    /** @return whether the item is left out of the students' scores and the maximum score */
    public boolean isExcluded() {
        return excluded;
    }

    public void setExcluded(Boolean excluded) {
        // Unboxing means a null argument throws here.
        this.excluded = excluded.booleanValue();
    }

    /**
     * @return the format of the answer, one part: the name of the item's type, as the document
     *         engine gives it for the question
     */
    public String getResponseFormat() {
        return itemType.name();
    }

    /** @return the correct answer given in the document, or null */
    public String getValue() {
        return value;
    }

    /** @return how far a numeric answer may be from the value, or null for other items */
    public String getTolerance() {
        return tolerance;
    }

    /**
     * @return whether the item is a numeric response item: an expression item with a numeric
     *         value and a tolerance, whose answers are graded by their distance from the value
     */
    public boolean isNumberExpression() {
        // Spaces are removed before parsing, as answers are. A value such as "1/0" is not numeric.
        return itemType == ItemType.EXPRESSION_RESPONSE && tolerance != null && value != null
                && ItemType.number(value.replaceAll("\\s+", "")) != null;
    }

    /**
     * @return whether an answer equivalent to a correct one is correct too: expressions and
     *         equations of the same value, and the same point
     */
    public boolean isGradeByEquivalence() {
        return itemType == ItemType.EXPRESSION_RESPONSE || itemType == ItemType.EQUATION_RESPONSE
                || itemType == ItemType.COORDINATE_RESPONSE;
    }

    /** @return to how many students the item was sent as a quick poll */
    public int getQPNumStudentsSentTo() {
        return qpNumStudentsSentTo;
    }

    public void setQPNumStudentsSentTo(int qpNumStudentsSentTo) {
        this.qpNumStudentsSentTo = qpNumStudentsSentTo;
    }
}
