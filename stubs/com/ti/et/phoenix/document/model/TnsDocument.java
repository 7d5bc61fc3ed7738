/*
 * Stand-in for the document engine's reading of a document (.tns): the engine renders real
 * documents, which can't be had here. A stand-in document is a java.util.Properties text file,
 * one question a page: title, questions=N, then for each question i (1..N) qi.type (an
 * ItemModel.ItemType name), qi.text, qi.correct, qi.points and, in a student's copy, qi.response;
 * a numeric response question also has qi.tolerance, how far an answer may be from qi.correct.
 */
package com.ti.et.phoenix.document.model;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * The questions of a stand-in document, read from its file.
 */
public final class TnsDocument {

    /**
     * One question of the document.
     */
    public static final class Question {
        private final String type;
        private final String text;
        private final String correct;
        private final double points;
        private final String response;
        private final String tolerance;

        private Question(String type, String text, String correct, double points, String response,
                String tolerance) {
            this.type = type;
            this.text = text;
            this.correct = correct;
            this.points = points;
            this.response = response;
            this.tolerance = tolerance;
        }

        /** @return the name of the question's ItemModel.ItemType, or null when not given */
        public String getType() {
            return type;
        }

        public String getText() {
            return text;
        }

        /** @return the correct answer, or null when not given */
        public String getCorrect() {
            return correct;
        }

        /** @return what the question is worth; 1 when not given */
        public double getPoints() {
            return points;
        }

        /** @return the student's answer in a student's copy, or null */
        public String getResponse() {
            return response;
        }

        /**
         * @return how far a numeric answer may be from the correct one, or null when the
         *         question is no numeric response question
         */
        public String getTolerance() {
            return tolerance;
        }

        /** @return the question without the answer a student's copy holds */
        public Question withoutResponse() {
            return response == null ? this : new Question(type, text, correct, points, null, tolerance);
        }
    }

    private final String title;
    private final List<Question> questions;

    private TnsDocument(String title, List<Question> questions) {
        this.title = title;
        this.questions = questions;
    }

    /**
     * @throws IOException when the file can't be read or is not a stand-in document (no valid
     *             questions count)
     */
    public static TnsDocument read(File file) throws IOException {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            p.load(in);
        }
        int count;
        try {
            count = Integer.parseInt(p.getProperty("questions", "").trim());
        } catch (NumberFormatException e) {
            throw new IOException(file + " is not a document: no questions count", e);
        }
        List<Question> questions = new ArrayList<Question>();
        for (int i = 1; i <= count; i++) {
            String q = "q" + i + ".";
            double points;
            try {
                points = Double.parseDouble(p.getProperty(q + "points", "1").trim());
            } catch (NumberFormatException e) {
                throw new IOException(file + ": question " + i + " has bad points", e);
            }
            questions.add(new Question(p.getProperty(q + "type"), p.getProperty(q + "text", ""),
                    p.getProperty(q + "correct"), points, p.getProperty(q + "response"),
                    p.getProperty(q + "tolerance")));
        }
        return new TnsDocument(p.getProperty("title", ""), Collections.unmodifiableList(questions));
    }

    public String getTitle() {
        return title;
    }

    /** @return the questions in page order */
    public List<Question> getQuestions() {
        return questions;
    }
}
