/*
 * Computes a family-tree layout for the person symbols in a GraphicModels and writes the resulting
 * rectangles back into it. Each person becomes a PersonModelForLayout1 with a generation row, a
 * seeded column and parent/partner links. A Drools Planner solver, run on a background thread,
 * then chooses the columns. If the best plan still breaks hard constraints, the user may ask for a
 * slower retry solver. The chosen columns are nudged right so that parent and child spans overlap,
 * converted to pixel rectangles, and each row's order is stored in a static map that seeds the
 * next run's starting columns. The main solver, the thread pool and that map are static, so every
 * instance shares them.
 */
package jp.ac.wellavik.h.first4.app.fteditor.graphicdraw;

import java.awt.Dimension;
import java.awt.geom.Line2D;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;

import jp.ac.wellavik.h.first4.app.fteditor.FtEditor;
import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.DescentLineModel;
import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.GraphicModel;
import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.GraphicModels;
import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.LineModel;
import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.PartnerLineModel;
import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.PersonModel;
import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.PersonModelForLayout1;
import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Rectangle;
import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.SiblingLineModel;

import org.apache.commons.io.IOUtils;
import org.drools.RuleBase;
import org.drools.RuleBaseFactory;
import org.drools.compiler.DroolsParserException;
import org.drools.compiler.PackageBuilder;
import org.drools.planner.benchmark.XmlSolverBenchmarker;
import org.drools.planner.config.XmlSolverConfigurer;
import org.drools.planner.config.solver.SolverConfig;
import org.drools.planner.core.Solver;
import org.drools.planner.core.score.HardAndSoftScore;
import org.jdesktop.application.Application;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each instance works on one GraphicModels and changes its person rectangles, line ids and graphic
 * size; all solver and cache state lives in static fields.
 */
public class Layouter {
    /**
     * Runs one solve on a pool thread, so the caller can wait on a Future and, if interrupted,
     * stop the solver through terminateEarly.
     */
    static final class SolveTask implements Callable<LayoutPlan1> {
        private final Solver solver;
        SolveTask(Solver solver) {
            super();
            this.solver = solver;
        }
        @Override
        public LayoutPlan1 call() throws Exception {
            // Blocks until the solver's termination settings end the run; the cast holds because
            // every planning problem set in this class is a LayoutPlan1.
            solver.solve();
            return (LayoutPlan1)solver.getBestSolution();
        }
        /**
         * Called from solveLayout on the waiting thread while call() is still running on the pool
         * thread.
         */
        public boolean terminateEarly() {
            return solver.terminateEarly();
        }
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(Layouter.class);

    /** score-1hard に対する再計算回数 */
    private static final int HARD_ERROR_RETRY_COUNT = 1;
    /**
     * Bounds the slow retry loop: a count of 3 allows up to four solves, which also matches the
     * progress monitor's maximum; with HARD_ERROR_RETRY_COUNT at 1, the quick loop solves at most
     * twice.
     */
    private static final int HARD_ERROR_RETRY_RETRY_COUNT = 3;

    /**
     * Charset used to read the score DRL resources.
     */
    private static final String UTF8 = "utf-8";

    /**
     * Multiplier from a Graphviz coordinate string to model units; see convertGraphvizPosition.
     */
    private static final int GRAPHVIZ_POSITION_SCALE = 1000;
    /**
     * Grid step, in model units, to which converted Graphviz positions are rounded.
     */
    private static final int POSITION_ROUND_PARAM = 100;
    /**
     * Width and height of every person rectangle set by connectLines; also added to the right edge
     * when sizing the graphic.
     */
    static final int SYMBOL_SIZE = 400;

    /**
     * Main solver, built once by makeSolver and then reused; the layout methods hold its monitor
     * while solving, so concurrent layouts run one at a time.
     */
    private static Solver solver;

    /**
     * Model being laid out: read for generations, persons and lines, and written with rectangles,
     * line ids and size.
     */
    private GraphicModels gModels;

    /**
     * コンストラクタ.
     * @param gModels
     */
    public Layouter(final GraphicModels gModels) {
        // Kept by reference, so layout writes straight into the caller's models.
        this.gModels = gModels;
    }

    /**
     * レイアウト実行.
     * <p>
     * レイアウト計算し，影響される線図を変更します
     */
    public void layout() {
        // A null plan means the solve was interrupted or failed; the models are then left
        // untouched.
        LayoutPlan1 bestPlan = layoutPersonModels();
        if ( bestPlan == null ) {
            return;
        }

        // A negative hard score means some hard constraint is still broken after the quick
        // attempts.
        if ( bestPlan.getScore().getHardScore() < 0 ) {
            // Only an OK answer starts the retry; any other answer keeps the failing plan and
            // still lays out lines from it.
            if ( JOptionPane.showConfirmDialog(getApplicationFocusOwner(), "レイアウトに失敗しました。時間をかけて再計算しますか?") == JOptionPane.OK_OPTION ) {
                bestPlan = retryLayoutPersonModels(bestPlan);
                if ( bestPlan == null ) {
                    return;
                }
            }
        }

        layoutLines(bestPlan.getPersonModelList());
    }

    public void layoutWithoutRetry() {
        // Same as layout but without the dialog, so a plan with a negative hard score is used as
        // it is.
        LayoutPlan1 bestPlan = layoutPersonModels();
        if ( bestPlan == null ) {
            return;
        }
        layoutLines(bestPlan.getPersonModelList());
    }

    LayoutPlan1 layoutPersonModels() {
        // Shared static solver; the first call also builds it, which may compile or load the rule
        // base.
        Solver solver = makeSolver();
        // An interrupt raised while the solver was being built aborts before any model is touched;
        // Thread.interrupted clears the flag as it checks it.
        if ( Thread.interrupted() ) {
            return null;
        }
        // Locks the shared solver for the whole set-problem and solve sequence, so two threads
        // cannot swap its planning problem mid-run.
        synchronized (solver) {
            // Fresh plan whose starting columns are seeded from the previous run's row order.
            LayoutPlan1 layoutPlan = createInitializedLayoutPlan();
            solver.setPlanningProblem(layoutPlan);

            int retryCount = 0;
            long time = 0;
            LayoutPlan1 bestPlan;
            HardAndSoftScore bestScore;
            SolveTask solveTask = new SolveTask(solver);
            // Solves at most HARD_ERROR_RETRY_COUNT + 1 times: with the count at 1, the first pass
            // compares 0 >= 1 and repeats only on a negative hard score, and the second pass
            // compares 1 >= 1 and stops.
            for(;;) {
                if ( Thread.interrupted() ) {
                    return null;
                }
                // Each pass re-solves the same planning problem on the same solver; the result of
                // the latest pass is kept, not the best over all passes.
                bestPlan = solveLayout(solveTask);
                if ( bestPlan == null ) {
                    return null;
                }
                bestScore = bestPlan.getScore();
                // Sums solver time over all passes for the log line.
                time += solver.getTimeMillisSpend();
                if ( retryCount++ >= HARD_ERROR_RETRY_COUNT || bestScore.getHardScore() >= 0 ) {
                    LOGGER.info(String.format("solved time: %.2f sec\n", time / 1000.0));
                    LOGGER.info(String.format("solved score: %s\n", bestScore.toString()));

                    break;
                }
            }

            return bestPlan;
        }
    }

    /**
     * Re-solves from the failing plan with a separately configured solver that is built fresh on
     * each call and not locked, while showing a progress monitor. Returns null if interrupted or
     * if a solve fails; otherwise returns the last plan, even if it is still infeasible.
     */
    LayoutPlan1 retryLayoutPersonModels(LayoutPlan1 bestPlan) {
        int retryCount = 0;
        long time = 0;
        HardAndSoftScore bestScore;

        Solver retrySolver = makeRetrySolver();
        retrySolver.setPlanningProblem(bestPlan);

        ProgressMonitor monitor = new ProgressMonitor(
                getApplicationFocusOwner(),
                "時間をかけてレイアウト計算中です。",
                null,
                0, HARD_ERROR_RETRY_RETRY_COUNT + 1);
        try {
            SolveTask retrySolveTask = new SolveTask(retrySolver);
            for(;;) {
                if ( Thread.interrupted() ) {
                    return null;
                }
                // Progress is the number of finished solves, 0 before the first one, so the bar
                // advances once per pass.
                monitor.setProgress(retryCount);
                bestPlan = solveLayout(retrySolveTask);
                if ( bestPlan == null ) {
                    return null;
                }

                bestScore = bestPlan.getScore();
                time += retrySolver.getTimeMillisSpend();

                // Stops after four solves, on a feasible score, or when the user has pressed
                // Cancel; Cancel is checked only between solves, so it never cuts a running solve
                // short.
                if ( retryCount++ >= HARD_ERROR_RETRY_RETRY_COUNT || bestScore.getHardScore() >= 0 || monitor.isCanceled() ) {
                    // Shows the final count, which reaches the monitor maximum only after all four
                    // passes.
                    monitor.setProgress(retryCount);

                    // Printed to standard output, unlike layoutPersonModels, which uses the
                    // logger.
                    System.out.printf("solved time: %.2f sec\n", time / 1000.0);
                    System.out.printf("solved score: %s\n", bestScore.toString());
                    break;
                }
            }
        } finally {
            // Closes the monitor on every exit, including the interrupted and failed returns.
            monitor.close();
        }

        // Tells the user when even the slow solver left hard constraints broken; the plan is still
        // returned and used.
        if ( bestScore.getHardScore() < 0 ) {
            JOptionPane.showMessageDialog(getApplicationFocusOwner(), "再計算をしましたがレイアウトに失敗しました。");
        }

        return bestPlan;
    }

    /**
     * 入力した位置でレイアウトする.
     * <p>
     * lineModelによる線のレイアウトは同じ処理.
     *
     * @param pmPositionsList
     * @return 指定されたデータにないものがある場合は false
     */
    public boolean layoutWithPositions(List<PersonModel> pmPositionsList) {
        // A null list lays out nothing and reports failure.
        if ( pmPositionsList != null ) {
            // Copies the caller's list before indexing it by id, so later changes to that list do
            // not affect this pass.
            List<PersonModel> snapshotPmPositionsList = new ArrayList<>(pmPositionsList);
            Map<String, PersonModel> pmPositionsMap = new HashMap<>();
            for(PersonModel positions: snapshotPmPositionsList) {
                pmPositionsMap.put(positions.getId(), positions);
            }
            boolean success = true;

            // Walks the current models rather than the given list, so entries with unknown ids are
            // ignored and persons without an entry keep their old rectangles.
            int minG = gModels.getMinGenaration();
            int maxG = gModels.getMaxGenaration();

            int maxX = 0;
            for(int g = minG; g <= maxG; g++) {
                List<PersonModel> pmList = gModels.getPersonModelList(g);
                for(PersonModel pm: pmList) {
                    PersonModel positions = pmPositionsMap.get(pm.getId());
                    // A missing person only clears the success flag; the remaining persons are
                    // still placed.
                    if ( positions == null ) {
                        success = false;
                        continue;
                    }
                    Rectangle rect = positions.getRect();

                    pm.setRect(rect);
                    // Connection points must be recomputed after each rectangle change, as
                    // connectLines also does.
                    pm.calcConnectPointsByRect();

                    Rectangle labelRect = positions.getLabelRect();
                    pm.setLabelRect(labelRect);

                    // Tracks the rightmost edge for the canvas width.
                    maxX = Math.max(maxX, rect.getMaxX());
                }
            }
            // The canvas is the rightmost edge plus SYMBOL_SIZE plus 230 wide, and 1000 per
            // generation high; for example, maxX 1860 over three generations gives 2490 by 3000.
            gModels.setGraphicSize(new Dimension(maxX + Layouter.SYMBOL_SIZE + 230, (maxG - minG + 1) * 1000));

            return success;
        } else {
            return false;
        }
    }

    /**
     * PersonModelの配置から線の配置を計算する.
     * <p>
     * gModelsが直接修正されるので事前にクローンすること<br>
     * このメソッドを呼び出すときはモデルアクセスをロックして相互排除すること<br>
     *
     * @param pmList
     */
    void layoutLines(List<PersonModelForLayout1> pmList) {
        // One list per generation row, ordered by column; both verticalLines and updateLayoutCache
        // rely on this order.
        List<PersonModelForLayout1>[] pmListArray = makePmList(pmList);

        // Adjusts columns before connectLines turns them into pixels.
        verticalLines(pmListArray);

        connectLines(pmList);
        // Records the final row order so that the next createInitializedLayoutPlan starts from it.
        updateLayoutCache(pmList, pmListArray);
    }


    /**
     * Runs the Drools Planner benchmark described by the bundled benchmark XML resource.
     */
    void benchmarkPlanner() {
        XmlSolverBenchmarker benchmarker = new XmlSolverBenchmarker();
        benchmarker.configure("/jp/ac/wellavik/h/first4/app/fteditor/graphicdraw/resources/LayoutPlannerBenchmarkConfig.xml");


        benchmarker.benchmark();
    }

    @Deprecated
    HardAndSoftScore layoutByPlanner() {
        // Single-method form of layout: the same quick solve, optional slow retry and line layout,
        // but it returns the final score, or null when interrupted or when a solve fails.
        Solver solver = makeSolver();
        if ( Thread.interrupted() ) {
            return null;
        }
        synchronized (solver) {
            LayoutPlan1 layoutPlan = createInitializedLayoutPlan();
            solver.setPlanningProblem(layoutPlan);

            int retryCount = 0;
            long time = 0;
            LayoutPlan1 bestPlan;
            HardAndSoftScore bestScore;
            SolveTask solveTask = new SolveTask(solver);
            for(;;) {
                if ( Thread.interrupted() ) {
                    return null;
                }
                bestPlan = solveLayout(solveTask);
                if ( bestPlan == null ) {
                    return null;
                }
                bestScore = bestPlan.getScore();
                time += solver.getTimeMillisSpend();
                if ( retryCount++ >= HARD_ERROR_RETRY_COUNT || bestScore.getHardScore() >= 0 ) {
                    break;
                }
            }
            // The plan's person list is taken now, so a declined retry still lays out from the
            // quick result.
            List<PersonModelForLayout1> bestPmList = bestPlan.getPersonModelList();

            System.out.printf("solved time: %.2f sec\n", time / 1000.0);
            System.out.printf("solved score: %s\n", bestScore.toString());


            if ( bestScore.getHardScore() < 0 ) {
                if ( JOptionPane.showConfirmDialog(getApplicationFocusOwner(), "レイアウトに失敗しました。時間をかけて再計算しますか?") == JOptionPane.OK_OPTION ) {
                    retryCount = 0;
                    time = 0;

                    // The retry starts from the quick plan's current state.
                    Solver retrySolver = makeRetrySolver();
                    retrySolver.setPlanningProblem(bestPlan);

                    ProgressMonitor monitor =
                        new ProgressMonitor(
                            getApplicationFocusOwner(),
                            "時間をかけてレイアウト計算中です。",
                            null,
                            0, HARD_ERROR_RETRY_RETRY_COUNT + 1);
                    try {
                        SolveTask retrySolveTask = new SolveTask(retrySolver);
                        for(;;) {
                            if ( Thread.interrupted() ) {
                                return null;
                            }
                            monitor.setProgress(retryCount);
                            bestPlan = solveLayout(retrySolveTask);
                            if ( bestPlan == null ) {
                                return null;
                            }

                            bestScore = bestPlan.getScore();
                            time += retrySolver.getTimeMillisSpend();

                            if ( retryCount++ >= HARD_ERROR_RETRY_RETRY_COUNT || bestScore.getHardScore() >= 0 || monitor.isCanceled() ) {
                                monitor.setProgress(retryCount);

                                break;
                            }
                        }
                        bestPmList = bestPlan.getPersonModelList();

                        System.out.printf("solved time: %.2f sec\n", time / 1000.0);
                        System.out.printf("solved score: %s\n", bestScore.toString());
                    } finally {
                        monitor.close();
                    }

                    if ( bestScore.getHardScore() < 0 ) {
                        // Unlike retryLayoutPersonModels, this dialog has no parent component.
                        JOptionPane.showMessageDialog(null, "再計算をしましたがレイアウトに失敗しました。");
                    }
                }
            }

            List<PersonModelForLayout1>[] pmListArray =
                    makePmList(bestPmList);

            verticalLines(pmListArray);

            connectLines(bestPmList);


            updateLayoutCache(bestPmList, pmListArray);

            // Score of the plan actually laid out, whose hard part may still be negative.
            return bestScore;
        }
    }

    static JComponent getApplicationFocusOwner() {
        // Focus owner from the Swing Application Framework context, used as the parent of the
        // dialogs and the progress monitor.
        return Application.getInstance().getContext().getFocusOwner();
    }

    /**
     * Runs the task on execService and waits; returns the plan, or null if the waiting thread was
     * interrupted or the solve threw.
     */
    private LayoutPlan1 solveLayout(SolveTask solveTask) {
        Future<LayoutPlan1> job = execService.submit(solveTask);
        LayoutPlan1 result = null;
        try {
            result = job.get();
        } catch (InterruptedException e) {
            // The thrown InterruptedException has already cleared the interrupt flag, so the
            // second get below waits for the solver to stop after terminateEarly instead of
            // throwing at once.
            solveTask.terminateEarly();
            try {
                job.get();
            } catch (InterruptedException | ExecutionException e1) {
            }
            LOGGER.debug("solve canceled");
        } catch (ExecutionException e) {
            // The solve has already ended with an exception, so the second get returns at once and
            // the result stays null.
            solveTask.terminateEarly();
            e.printStackTrace();
            try {
                job.get();
            } catch (InterruptedException | ExecutionException e1) {
            }
        }
        return result;
    }

    /**
     * Unbounded cached pool shared by all instances; each solve takes an idle thread or a new one.
     */
    private static ExecutorService execService = Executors.newCachedThreadPool();

    /**
     * Rebuilds the static row-order cache: each id maps to the list of ids in its row, in column
     * order. All ids of one row share that same list object, which createInitializedLayoutPlan
     * counts by identity.
     */
    private void updateLayoutCache(List<PersonModelForLayout1> bestPmList, List<PersonModelForLayout1>[] pmListArray) {
        // Cleared first, so ids from an older layout no longer seed the next one.
        idToIdListMap.clear();
        for(List<PersonModelForLayout1> pmList: pmListArray) {
            List<String> idList = new ArrayList<>(pmList.size());
            for(PersonModelForLayout1 pm: pmList) {
                String id = pm.getId();
                idList.add(id);

                idToIdListMap.put(id, idList);
            }
        }
    }

    /**
     * 縦線が横切る箇所を詰めて直線をできるか検討
     * @param pmListArray
     */
    private void verticalLines(List<PersonModelForLayout1>[] pmListArray) {
        // Repeats whole passes until one pass moves nothing; every move is to the right by whole
        // columns, and each pass rebuilds the spans from the updated columns.
        for(;;) {
            // 横切りの多い縦線を除外した上で，残った縦線の位置を揃えるように詰めます
            boolean changed = false; // 処理によって changed が一度もtrueにならなければ終了する
            // Rebuilt on each pass because the previous pass changed columns.
            Map<String, DLine> dLineMap = makeDLineMap(pmListArray);

            // 直線化のためのX位置修正
            int maxCrossCount;
            // Greedy pruning: each round drops the one line with the most crossings, then
            // recounts, until no two remaining lines cross; on ties, the first line found in
            // HashMap order is kept.
            do {
                maxCrossCount = 0;
                DLine maxCrossDLine = null;
                Collection<DLine> dLines = dLineMap.values();
                for(DLine dLine1: dLines) {
                    int crossCount = 0;
                    int py = dLine1.getPy();
                    // The segment from the leftmost parent column to the leftmost child column
                    // stands in for the whole drop line when counting crossings.
                    Line2D l1 = new Line2D.Double(dLine1.getPxl(), py, dLine1.getCxl(), (double)dLine1.getCy());
                    for(DLine dLine2: dLines) {
                        // Only lines whose parents sit in the same row are compared;
                        // intersectsLine also counts segments that touch or overlap.
                        if ( dLine2 != dLine1 && py == dLine2.getPy() && l1.intersectsLine(dLine2.getPxl(), py, dLine2.getCxl(), (double)dLine2.getCy()) ) {
                            crossCount++;
                        }
                    }
                    if ( maxCrossCount < crossCount ) {
                        maxCrossCount = crossCount;
                        maxCrossDLine = dLine1;
                    }
                }
                if ( maxCrossDLine != null ) {
                    // Dropped lines are not straightened in this pass; they return in the next
                    // pass's map.
                    dLineMap.remove(maxCrossDLine.getParentId());
                }
            } while ( maxCrossCount > 0 );

            // 横切っているDLineはないはずなので，前後をつめて重なり解決で直線化が可能になるように処理する
            for(DLine dLine: dLineMap.values()) {

                // From here, each remaining line decides which row to push right so that the
                // parent and child spans overlap: a single column must end strictly inside a wider
                // span, and two spans must share more than one column.
                int pxl = dLine.getPxl();
                int pxr = dLine.getPxr();
                int cxl = dLine.getCxl(); // Integer->int
                int cxr = dLine.getCxr();

                boolean pxltor = false;
                boolean pxrtor = false;
                boolean cxltor = false;
                boolean cxrtor = false;
                // The parent is one column; with a single child the two columns must become equal,
                // so whichever is further left moves.
                if ( pxl == pxr ) {
                    if ( cxl == cxr ) {
                        if ( pxl < cxl ) {
                            pxltor = true;
                        } else if ( cxl < pxl ) {
                            cxltor = true;
                        }
                    } else {
                        // Children span several columns: children wholly to the left move from
                        // their leftmost, a right end equal to the parent moves from that end, and
                        // a parent left of the span moves. For example, parent 3 with children
                        // 3..4 shifts both, giving parent 4 and children 3..5.
                        if ( cxr < pxl ) {
                            cxrtor = true;
                            cxltor = true;
                        } else if ( cxr == pxl ) {
                            cxrtor = true;
                        } else {
                            if ( pxl < cxl ) {
                                pxltor = true;
                            } else if ( pxl == cxl ) {
                                pxltor = true;
                                if ( pxl + 1 == cxr ) {
                                    cxrtor = true;
                                }
                            }
                        }
                    }
                } else if ( cxl == cxr ) {
                    if ( cxl < pxl ) {
                        cxltor = true;
                    } else if ( cxl == pxl ) {
                        cxltor = true;
                        if ( cxl + 1 == pxr ) {
                            pxrtor = true;
                        }
                    } else {
                        if ( pxr < cxl ) {
                            pxrtor = true;
                            pxltor = true;
                        } else if ( pxr == cxl ) {
                            pxrtor = true;
                        }
                    }
                } else {
                    // Both sides span columns and must share at least two; the row that lies
                    // wholly left, or touches at only one column, is pushed right.
                    if ( cxr < pxl ) {
                        cxltor = true;
                        cxrtor = true;
                    } else if ( cxr == pxl ) {
                        cxrtor = true;
                    } else {
                        if ( pxr < cxl ) {
                            pxltor = true;
                            pxrtor = true;
                        } else if ( pxr == cxl ) {
                            pxrtor = true;
                        }
                    }
                }

                // When both flags are set, the shift starts from the left end.
                if ( pxltor || pxrtor ) {
                    // 父側線を右へ動かす
                    int py = dLine.getPy();
                    // The scan below stops on an entry at pxl or pxr, which exists because those
                    // columns came from this row.
                    List<PersonModelForLayout1> pmList = pmListArray[py];
                    int i = 0;
                    if ( pxltor ) {
                        // 左端の位置から右へ1つ動かす
                        for(;pmList.get(i).getX() < pxl; i++) ;
                    } else {
                        // 右端の位置から右へ1つ動かす
                        for(;pmList.get(i).getX() < pxr; i++) ;
                    }
                    // Moves the entry at the start column one to the right, and keeps pushing the
                    // following entries only while they would collide; for example, columns 2, 3,
                    // 5 shifted from 2 become 3, 4, 5.
                    int toX = pmList.get(i).getX() + 1;
                    for(;i < pmList.size(); i++) {
                        PersonModelForLayout1 pm = pmList.get(i);
                        if ( pm.getX() >= toX ) {
                            break;
                        }
                        pm.setX(toX++);
                        // Any move forces another pass.
                        changed = true;
                    }
                }
                // Same push for the children's row.
                if ( cxltor || cxrtor ) {
                    // 子側線を右へ動かす
                    int cy = dLine.getCy();
                    List<PersonModelForLayout1> pmList = pmListArray[cy];
                    int i = 0;
                    if ( cxltor ) {
                        // 左端の位置から右へ1つ動かす
                        for(;pmList.get(i).getX() < cxl; i++) ;
                    } else {
                        // 右端の位置から右へ1つ動かす
                        for(;pmList.get(i).getX() < cxr; i++) ;
                    }
                    int toX = pmList.get(i).getX() + 1;
                    for(;i < pmList.size(); i++) {
                        PersonModelForLayout1 pm = pmList.get(i);
                        if ( pm.getX() >= toX ) {
                            break;
                        }
                        pm.setX(toX++);
                        changed = true;
                    }
                }
            }

            if ( ! changed ) {
                break;
            }
        } // for(;;)
    }

    /**
     * 世代(Y)ごとにX順に並べたリストの配列を作ります
     * @param bestPmList
     * @return
     */
    private List<PersonModelForLayout1>[] makePmList(List<PersonModelForLayout1> bestPmList) {
        // The row index is the generation offset from the minimum generation, matching the y that
        // createInitializedLayoutPlan assigns.
        int minG = gModels.getMinGenaration();
        int maxG = gModels.getMaxGenaration();

        int maxY = maxG - minG;

        // The array is created raw and cast, because Java cannot create arrays of a generic List
        // type directly.
        @SuppressWarnings("unchecked")
        List<PersonModelForLayout1>[] pmListArray = (List<PersonModelForLayout1>[]) new List[maxG - minG + 1];
        for(int y = 0; y <= maxY; y++) {
            pmListArray[y] = new ArrayList<>();
        }

        for(PersonModelForLayout1 pm: bestPmList) {
            Integer y = pm.getY();
            // Every plan entry must have a y in 0..maxY.
            pmListArray[y.intValue()].add(pm);
        }
        for(int y = 0; y <= maxY; y++) {
            List<PersonModelForLayout1> pmList = pmListArray[y];

            int pmListSize = pmList.size();
            // Sorts each row by placing entries at their column index, which expects the row's
            // columns to be exactly 0..size-1 with no repeats.
            PersonModelForLayout1[] sortedPmArray = new PersonModelForLayout1[pmListSize];
            for(PersonModelForLayout1 pm: pmList) {
                sortedPmArray[pm.getX()] = pm;
            }
            for(int x = 0; x < pmListSize; x++) {
                pmList.set(x, sortedPmArray[x]);
            }
        }
        return pmListArray;
    }

    /**
     * 父母線のX座標値(pxl,pxr)と子線のX座標値(cxl,cxr)の最大最小を得るためのマップです
     * 線の座標値は(X, Y)で扱います
     * @param pmListArray
     * @return
     */
    private Map<String, DLine> makeDLineMap(List<PersonModelForLayout1>[] pmListArray) {
        // Builds one DLine per family key: the parents' shared partnerId on the upper side and the
        // children's parentId on the lower side, which createInitializedLayoutPlan sets to the
        // same id.
        Map<String, DLine> dLineMap = new HashMap<>();

        for(int y = 0; y < pmListArray.length; y++) {
            List<PersonModelForLayout1> pmList = pmListArray[y];
            // Rows arrive sorted by column, so the first column seen for a key is its minimum, and
            // later, larger ones only widen the right end.
            for(PersonModelForLayout1 pm: pmList) {
                Integer x = pm.getX();
                String partnerId = pm.getPartnerId();
                if ( partnerId != null ) {
                    DLine dLine = dLineMap.get(partnerId);
                    if ( dLine != null ) {
                        // A DLine may already exist from the child side with its parent end still
                        // unset.
                        if ( dLine.getPxl() == null ) {
                            dLine.setPxl(x);
                            dLine.setPxr(x);
                        } else if ( dLine.getPxr() < x ) {
                            dLine.setPxr(x);
                        }
                    } else {
                        dLine = new DLine();
                        dLine.setParentId(partnerId);
                        dLineMap.put(partnerId, dLine);

                        dLine.setPxl(x);
                        dLine.setPxr(x);
                    }
                    // Row of the parents; each matching person overwrites it, so the last one seen
                    // wins.
                    dLine.setPy(y);
                }
                String parentId = pm.getParentId();
                if ( parentId != null ) {
                    DLine dLine = dLineMap.get(parentId);
                    if ( dLine != null ) {
                        if ( dLine.getCxl() == null ) {
                            dLine.setCxl(x);
                            dLine.setCxr(x);
                        } else if ( dLine.getCxr() < x ) {
                            dLine.setCxr(x);
                        }
                    } else {
                        dLine = new DLine();
                        dLine.setParentId(parentId);
                        dLineMap.put(parentId, dLine);

                        dLine.setCxl(x);
                        dLine.setCxr(x);
                    }
                    // Row of the children; the last matching child seen wins.
                    dLine.setCy(y);
                }
            }
        }

        // Keeps only families with both parents and children placed, since a one-sided entry
        // cannot form a drop line.
        for(Iterator<Map.Entry<String, DLine>> dLineMapI = dLineMap.entrySet().iterator();
                dLineMapI.hasNext();) {
            DLine dLine = dLineMapI.next().getValue();
            if ( dLine.getPxl() == null || dLine.getCxl() == null ) {
                dLineMapI.remove();
            }
        }

        return dLineMap;
    }

    private void connectLines(List<PersonModelForLayout1> bestPmList) {
        // Converts plan columns and rows into pixel rectangles on the real models: left is 630 per
        // column plus 200, top is 1000 per row plus 200, and each box is SYMBOL_SIZE square. For
        // example, column 2, row 1 gives a box at 1460, 1200.
        Map<String, PersonModelForLayout1> bestPmMap = new HashMap<>();
        for(PersonModelForLayout1 pm: bestPmList) {
            bestPmMap.put(pm.getId(), pm);
        }

        int minG = gModels.getMinGenaration();
        int maxG = gModels.getMaxGenaration();

        int maxX = 0;
        for(int g = minG; g <= maxG; g++) {
            List<PersonModel> pmList = gModels.getPersonModelList(g);
            for(PersonModel pm: pmList) {
                // Every model person is expected to have a plan entry, since the plan was built
                // from these same models.
                PersonModelForLayout1 bestPm = bestPmMap.get(pm.getId());
                Rectangle rect = new Rectangle(
                        bestPm.getX() * 630 + 200,
                        bestPm.getY() * 1000 + 200,
                        Layouter.SYMBOL_SIZE, Layouter.SYMBOL_SIZE);
                pm.setRect(rect);
                pm.calcConnectPointsByRect();

                maxX = Math.max(maxX, rect.getMaxX());
            }
        }
        // Same canvas sizing as layoutWithPositions.
        gModels.setGraphicSize(new Dimension(maxX + Layouter.SYMBOL_SIZE + 230, (maxG - minG + 1) * 1000));
    }

    /**
     * ヒットカウンタ付きデータ格納
     */
    private static class HitCounter<V> {
        /**
         * The cached row list being counted, compared by identity.
         */
        public final V value;
        public int hitCount;
        public HitCounter(V value) {
            super();
            this.value = value;
            // Starts at 1 because the counter is created on the first person that hits the list.
            this.hitCount = 1;
        }
    }

    // 前回レイアウトでの ID → 同世代のIDの並び
    private static Map<String, List<String>> idToIdListMap = Collections.synchronizedMap(new HashMap<String, List<String>>());

    /**
     * Builds the planner's starting problem: one layout entry per person with its row and a seeded
     * column, the family links, every line model, and the candidate column range.
     */
    private LayoutPlan1 createInitializedLayoutPlan() {
        LayoutPlan1 layoutPlan = new LayoutPlan1();
        int minG = gModels.getMinGenaration();
        int maxG = gModels.getMaxGenaration();

        Map<String, PersonModelForLayout1> pmMap = new HashMap<String, PersonModelForLayout1>();
        List<LineModel> lmList = new ArrayList<LineModel>();
        // Size of the largest generation, which bounds the candidate columns in xRange.
        int maxModelCount = 0;

        for(int g = minG; g <= maxG; g++) {
            List<PersonModel> pmList = gModels.getPersonModelList(g);
            int pmListSize = pmList.size();
            maxModelCount = Math.max(maxModelCount, pmListSize);

            List<HitCounter<List<String>>> hitCountList = new ArrayList<HitCounter<List<String>>>();

            // Row index relative to the earliest generation.
            int y = g - minG;

            for(PersonModel pm: pmList) {
                PersonModelForLayout1 pmfl1 = new PersonModelForLayout1();
                String pmId = pm.getId();
                pmfl1.setId(pmId);
                pmfl1.setY(y);
                pmMap.put(pmId, pmfl1);

                // This person's previous row list, present if the person was laid out before.
                List<String> idList = idToIdListMap.get(pmId);
                if ( idList != null ) {
                    boolean hit = false;
                    for(HitCounter<List<String>> counter: hitCountList) {
                        if ( counter.value == idList ) { // equals()の必要はない
                            hit = true;
                            counter.hitCount++;
                            break;
                        }
                    }
                    if ( ! hit ) {
                        hitCountList.add(new HitCounter<>(idList));
                    }
                }

            }

            // Picks the previous row most of this generation's persons came from: the first
            // counter is taken to start, and a later one replaces it only with at least two hits
            // and strictly more than the current pick.
            HitCounter<List<String>> maxHit = null;

            for(HitCounter<List<String>> counter: hitCountList) {
                if ( maxHit == null || 2 <= counter.hitCount && maxHit.hitCount < counter.hitCount ) {
                    maxHit = counter;
                }
            }

            // Persons from the chosen old row get columns 0, 1, 2, ... in their old order, and ids
            // no longer in this generation are skipped; for example, an old row a, b, c with b
            // moved away gives a=0, c=1.
            int x = 0;
            if ( maxHit != null ) {
                List<String> idList = maxHit.value;
                for(String oldId: idList) {
                    PersonModelForLayout1 pmfl1 = pmMap.get(oldId);
                    // The row check skips old ids that now belong to an earlier generation, whose
                    // entries are already in pmMap.
                    if ( pmfl1 != null && pmfl1.getY() == y ) {
                        pmfl1.setX(x++);
                    }
                }
            }

            // Everyone else is appended after them in model order, so the row's columns come out
            // as 0..size-1 without gaps.
            for(PersonModel pm: pmList) {
                String pmId = pm.getId();
                PersonModelForLayout1 pmfl1 = pmMap.get(pmId);
                if ( pmfl1.getX() == null ) {
                    pmfl1.setX(x++);
                }
            }

            // Line models are collected from every generation for the relation pass below.
            lmList.addAll(gModels.getLineModelList(g));
        } // for(int g = minG; g <= maxG; g++) {

        {
            // Names unnamed lines L1, L2, ... in collection order, writing the id into the line
            // model itself; sibling lines use that id as siblingId below.
            int lineNumber = 1;
            for(LineModel lm: lmList) {
                if ( lm.getId() == null ) {
                    lm.setId("L" + lineNumber++);
                }
            }
            // Sibling and descent lines set the family key: both parents get a partnerId equal to
            // the husband's id, or the wife's id if there is no husband, or their own id for a
            // single parent; the children get the same value as parentId.
            for(LineModel lm: lmList) {
                if ( lm instanceof SiblingLineModel ) {
                    SiblingLineModel slm = (SiblingLineModel)lm;

                    String parentId = null;
                    DescentLineModel dlm = slm.getUpperModel();
                    if ( dlm != null ) {
                        GraphicModel um = dlm.getUpperModel();
                        if ( um instanceof PartnerLineModel ) {
                            PartnerLineModel plm = (PartnerLineModel)um;
                            PersonModel hm = plm.getHusbandModel();
                            PersonModel wm = plm.getWifeModel();
                            if ( hm != null ) {
                                String hmId = hm.getId();
                                parentId = hmId;
                                pmMap.get(hmId).setPartnerId(parentId);
                            }
                            if ( wm != null ) {
                                String wmId = wm.getId();
                                if ( parentId == null ) {
                                    parentId = wmId;
                                }
                                pmMap.get(wmId).setPartnerId(parentId);
                            }
                        } else if ( um instanceof PersonModel ) {
                            parentId = um.getId();
                            pmMap.get(parentId).setPartnerId(parentId); // partnerは自分自身
                        }
                    }

                    String siblingId = slm.getId();
                    // Sibling order is 1-based and follows the line's lower-model id list.
                    int siblingOrder = 1;
                    for(String pmId: slm.getLowerModelIdList()) {
                        PersonModelForLayout1 pm = pmMap.get(pmId);
                        pm.setSiblingId(siblingId);
                        pm.setParentId(parentId);
                        pm.setSiblingOrder(siblingOrder++);
                    }
                } else if ( lm instanceof DescentLineModel ) {
                    DescentLineModel dlm = (DescentLineModel)lm;
                    GraphicModel lowerM = dlm.getLowerModel();
                    if ( lowerM instanceof PersonModel ) {
                        PersonModel pm = (PersonModel)lowerM;

                        // dlm の upperModel 側からmen/women IDを照合します
                        String parentId = null;
                        GraphicModel um = dlm.getUpperModel();
                        if ( um instanceof PartnerLineModel ) {
                            PartnerLineModel plm = (PartnerLineModel)um;
                            PersonModel hm = plm.getHusbandModel();
                            PersonModel wm = plm.getWifeModel();
                            if ( hm != null ) {
                                String hmId = hm.getId();
                                parentId = hmId;
                                pmMap.get(hmId).setPartnerId(parentId);
                            }
                            if ( wm != null ) {
                                String wmId = wm.getId();
                                if ( parentId == null ) {
                                    parentId = wmId;
                                }
                                pmMap.get(wmId).setPartnerId(parentId);
                            }
                        } else if ( um instanceof PersonModel ) {
                            parentId = um.getId();
                            pmMap.get(parentId).setPartnerId(parentId); // partnerは自分自身
                        }
                        pmMap.get(pm.getId()).setParentId(parentId);
                    }
                }
            }
            // Couples not yet keyed by a descent or sibling line get the husband's id as a shared
            // partnerId; only the husband's entry is checked.
            for(LineModel lm: lmList) {
                if ( lm instanceof PartnerLineModel ) {
                    PartnerLineModel plm = (PartnerLineModel)lm;
                    PersonModel hm = plm.getHusbandModel();
                    PersonModel wm = plm.getWifeModel();
                    if ( hm != null && wm != null ) {
                        String hmId = hm.getId();
                        String wmId = wm.getId();
                        PersonModelForLayout1 hm1 = pmMap.get(hmId);
                        PersonModelForLayout1 wm1 = pmMap.get(wmId);
                        if ( hm1.getPartnerId() == null ) {
                            hm1.setPartnerId(hmId);
                            wm1.setPartnerId(hmId);
                        }
                    }
                }
            }
        } // lineModelsを元に関係情報をpmMapに設定

        // Entries come out in HashMap order; makePmList later re-sorts them by row and column.
        layoutPlan.setPersonModelList(new ArrayList<PersonModelForLayout1>(pmMap.values()));
        layoutPlan.setLineModelList(lmList);
        // Candidate columns are 0..maxModelCount-1; for example, generations of sizes 3, 5 and 2
        // give 0..4.
        List<Integer> xRange = new ArrayList<Integer>();
        for(int x = 0; x < maxModelCount; x++) {
            xRange.add(x);
        }
        layoutPlan.setxRange(xRange);

        return layoutPlan;
    }

    /**
     * Solverを作成します.
     */
    private static synchronized Solver makeSolver() {
        // Built once under the class lock; later calls return the same instance.
        if ( solver == null ) {
            SolverConfig solverConfig = makeSolverConfig("/jp/ac/wellavik/h/first4/app/fteditor/graphicdraw/resources/LayoutPlannerConfig.xml");

            solver = solverConfig.buildSolver();
        }
        return solver;
    }

    /**
     * 再計算用Solverを作成します.
     */
    private Solver makeRetrySolver() {
        // Built from a separate configuration on every call and never cached.
        SolverConfig retrySolverConfig = makeSolverConfig("/jp/ac/wellavik/h/first4/app/fteditor/graphicdraw/resources/LayoutPlannerConfigForRetry.xml");

        return retrySolverConfig.buildSolver();
    }

    /**
     * solver configを作ります.
     * <p>
     *     ルールベースはobjファイルとしてキャッシュします<br>
     *
     * @param solverConfigXmlPath 設定ファイルのパス
     * @return
     */
    private static SolverConfig makeSolverConfig(String solverConfigXmlPath) {
        // Loads the XML configuration from the given classpath path.
        XmlSolverConfigurer solverConfigurer = new XmlSolverConfigurer(solverConfigXmlPath);
        SolverConfig solverConfig = solverConfigurer.getSolverConfig();

        RuleBase ruleBase = solverConfig.getRuleBase();
        File ruleObjFile = null;
        // The rule base is cached only when the XML did not already supply one.
        if ( ruleBase == null ) {
            // ruleObjのキャッシュ管理をします．
            URL ruleUrl = Layouter.class.getResource(solverConfig.getScoreDrlList().get(0));
            File ruleFile = new File(ruleUrl.getPath());
            // The cache file is the DRL file name plus .obj, relative to the working directory.
            ruleObjFile = new File(ruleFile.getName() + ".obj");
            long ruleLastModified = FtEditor.getLastModified(ruleUrl);
            // The cache is used only if it is readable and not older than the DRL resource, by the
            // time FtEditor.getLastModified reports.
            if ( ruleObjFile.canRead() && ruleLastModified <= ruleObjFile.lastModified() ) {
                FileInputStream fis = null;
                GZIPInputStream gis = null;
                ObjectInputStream ois = null;
                try {
                    fis = new FileInputStream(ruleObjFile);
                    gis = new GZIPInputStream(fis);
                    ois = new ObjectInputStream(gis);
                    // Any read error leaves ruleBase null, which falls through to recompiling.
                    ruleBase = (RuleBase)ois.readObject();
                } catch (IOException e) {
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    IOUtils.closeQuietly(ois);
                    IOUtils.closeQuietly(gis);
                    IOUtils.closeQuietly(fis);
                }
                if ( ruleBase != null ) {
                    solverConfig.setRuleBase(ruleBase);
                    // Clears the DRL list so that only the loaded rule base remains in the
                    // configuration.
                    solverConfig.setScoreDrlList(null);
                }
            }
            if ( ruleBase == null ) {
                PackageBuilder packageBuilder = new PackageBuilder();
                // Compiles every listed DRL as UTF-8; a parse or read failure, or any builder
                // error, stops with an IllegalStateException.
                for(String scoreDrl: solverConfig.getScoreDrlList()) {
                    InputStreamReader drlReader = null;
                    try {
                        drlReader = 
                                new InputStreamReader(Layouter.class.
                                        getResourceAsStream(scoreDrl),
                                        UTF8);
                        packageBuilder.addPackageFromDrl(drlReader);
                    } catch (DroolsParserException e) {
                        throw new IllegalStateException(e);
                    } catch (IOException e) {
                        throw new IllegalStateException(e);
                    } finally {
                        IOUtils.closeQuietly(drlReader);
                    }
                }
                if ( packageBuilder.hasErrors() ) {
                    throw new IllegalStateException(packageBuilder.getErrors().toString());
                }
                // The freshly compiled rule base is serialized and gzip-compressed to the cache
                // file for later calls to load.
                ruleBase = RuleBaseFactory.newRuleBase();
                ruleBase.addPackages(packageBuilder.getPackages());
                {
                    FileOutputStream fos = null;
                    GZIPOutputStream gos = null;
                    ObjectOutputStream oos = null;
                    try {
                        fos = new FileOutputStream(ruleObjFile);
                        gos = new GZIPOutputStream(fos);
                        oos = new ObjectOutputStream(gos);
                        oos.writeObject(ruleBase);
                    } catch (IOException e) {
                        e.printStackTrace(); // 問題ないをデバッグ出力のみにして続行
                        // A failed write only prints the stack trace; the configuration is
                        // returned as it stands.
                        return solverConfig;
                    } finally {
                        IOUtils.closeQuietly(oos);
                        IOUtils.closeQuietly(gos);
                        IOUtils.closeQuietly(fos);
                    }
                }
            }
        }
        return solverConfig;
    }

    public static int convertGraphvizPosition(String pos) {
        // Parses the Graphviz value, scales it by 1000, truncates to int, then rounds to the
        // nearest 100 with halves going up for positive values; for example, 0.125 gives 125 and
        // then 100, and 1.25 gives 1250 and then 1300.
        int convertedPos = (int)(Float.parseFloat(pos) * GRAPHVIZ_POSITION_SCALE);
        // Integer division truncates toward zero, so negative values round toward zero at the half
        // point; for example, -0.125 gives -125, then -75 / 100 = 0.
        return (convertedPos + (POSITION_ROUND_PARAM / 2)) / POSITION_ROUND_PARAM * POSITION_ROUND_PARAM;
    }
}
