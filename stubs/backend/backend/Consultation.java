// Part of the replacement of the app's backend server, for local runs and tests (see BackendServer).
// One consultation and its plain rule-based assistant: it asks a couple of follow-up questions, then
// marks the summary ready with a summary built from the user's own messages.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Consultation {
    /** Case codes the app knows, with a label and the keywords that point to them; OTHER is the fallback. */
    static final String[][] ISSUE_TYPES = {
        {"LABOR_WAGE_ARREARS", "劳动纠纷/欠薪", "工资|欠薪|劳动|辞退|加班|社保|工伤|离职"},
        {"TRAFFIC_ACCIDENT", "交通事故", "车祸|交通|撞|交警"},
        {"MARRIAGE_FAMILY", "婚姻家庭", "离婚|结婚|抚养|彩礼|继承|婚"},
        {"DEBT_DISPUTE", "借贷纠纷", "借款|欠款|借钱|欠钱|债|还钱"},
        {"CONTRACT_DISPUTE", "合同纠纷", "合同|违约|协议|定金"},
        {"PROPERTY_DISPUTE", "房产纠纷", "房|物业|租|拆迁|装修"},
        {"COMPANY_LAW", "公司法务", "股东|股权|注册公司|公司章程"},
        {"INFRINGEMENT_DISPUTE", "侵权纠纷", "侵权|名誉|受伤|打人|人身"},
        {"OTHER", "其他法律问题", ""},
    };
    /** Follow-up questions in order: the fact they ask for, the question, its quick replies. */
    private static final String[][] QUESTIONS = {
        {"timeline", "这件事大概是什么时候发生的？到现在持续了多久？", "一个月以内|一到六个月|半年以上"},
        {"evidence", "您手里有哪些证据或材料？比如合同、聊天记录、转账记录。", "有合同或书面材料|有聊天或转账记录|暂时没有证据"},
    };
    private static final String[] FACT_LABELS = {"情况描述", "发生时间", "证据材料"};
    /** A first message shorter than this is not a description yet; the assistant asks for one. */
    static final int MIN_DESCRIPTION_LENGTH = 6;

    record Message(String messageId, String senderType, int turnIndex, String text) {}

    final String id;
    final String installationId;
    String ownerUserId;
    String issueType;
    String status = "QUESTIONING";
    int turnIndex;
    final List<Message> messages = new ArrayList<>();
    /** The user's counted answers: the description, one per follow-up question, then additions. */
    private final List<String> facts = new ArrayList<>();
    private List<String> quickReplies;
    private String missingFact;
    private int summaryVersion;
    String summaryText;
    boolean summaryConfirmed;
    Long leadId;
    final List<Map<String, Object>> postLeadMessages = new ArrayList<>();

    Consultation(String id, String installationId, String ownerUserId, String issueTypeHint) {
        this.id = id;
        this.installationId = installationId;
        this.ownerUserId = ownerUserId;
        this.issueType = issueTypeHint;
    }

    static boolean knownIssueType(String code) {
        for (String[] type : ISSUE_TYPES) if (type[0].equals(code)) return true;
        return false;
    }

    String summaryVersionId() {
        return summaryVersion == 0 ? null : id + "-sv" + summaryVersion;
    }

    /** Records one user message and the assistant's answer to it, both under a new turn index. */
    void userTurn(String text, String userMessageId, String assistantMessageId) {
        String clean = text.strip();
        turnIndex++;
        messages.add(new Message(userMessageId, "USER", turnIndex, clean));
        String reply;
        if (facts.isEmpty() && clean.length() < MIN_DESCRIPTION_LENGTH) {
            missingFact = "description";
            quickReplies = null;
            reply = "请再具体描述一下您遇到的问题，比如发生了什么、涉及哪些人或单位。";
        } else {
            facts.add(clean);
            if (issueType == null || issueType.equals("OTHER")) issueType = detectIssueType(clean);
            if (facts.size() <= QUESTIONS.length) {
                String[] question = QUESTIONS[facts.size() - 1];
                missingFact = question[0];
                quickReplies = List.of(question[2].split("\\|"));
                reply = question[1];
            } else {
                summaryVersion++;
                summaryText = buildSummary();
                summaryConfirmed = false;
                status = "SUMMARY_READY";
                missingFact = null;
                quickReplies = null;
                reply = "我已根据您的描述整理了问题摘要：\n" + summaryText + "\n请确认摘要无误，确认后律师会尽快联系您。";
            }
        }
        messages.add(new Message(assistantMessageId, "ASSISTANT", turnIndex, reply));
    }

    private static String detectIssueType(String text) {
        for (String[] type : ISSUE_TYPES) {
            if (type[2].isEmpty()) continue;
            for (String keyword : type[2].split("\\|")) if (text.contains(keyword)) return type[0];
        }
        return "OTHER";
    }

    private String issueLabel() {
        for (String[] type : ISSUE_TYPES) if (type[0].equals(issueType)) return type[1];
        return "其他法律问题";
    }

    private String buildSummary() {
        StringBuilder summary = new StringBuilder("问题类型：").append(issueLabel());
        for (int i = 0; i < FACT_LABELS.length; i++) summary.append("\n").append(FACT_LABELS[i]).append("：").append(facts.get(i));
        if (facts.size() > FACT_LABELS.length) {
            summary.append("\n补充说明：").append(String.join("；", facts.subList(FACT_LABELS.length, facts.size())));
        }
        return summary.toString();
    }

    private Map<String, String> factMap() {
        Map<String, String> map = new LinkedHashMap<>();
        String[] keys = {"description", QUESTIONS[0][0], QUESTIONS[1][0]};
        for (int i = 0; i < Math.min(keys.length, facts.size()); i++) map.put(keys[i], facts.get(i));
        return map;
    }

    /** The answer to create and assistant-turns: the latest assistant message and the consultation's state. */
    Map<String, Object> payload() {
        Message last = messages.get(messages.size() - 1);
        return BackendServer.map(
            "consultationId", id, "turnIndex", turnIndex, "status", status,
            "assistantMessageId", last.messageId(), "assistantMessage", last.text(),
            "quickReplies", quickReplies, "issueType", issueType, "facts", factMap(), "missingFact", missingFact,
            "summaryReady", summaryVersion > 0, "summaryVersionId", summaryVersionId(),
            "leadPromptReady", summaryConfirmed,
            "informationCompleteness", summaryVersion > 0 ? "COMPLETE" : "PARTIAL", "degraded", false);
    }

    /** The answer to a restore: the state plus every message of the conversation. */
    Map<String, Object> recovery() {
        return BackendServer.map(
            "consultationId", id, "turnIndex", turnIndex, "status", status, "issueType", issueType,
            "quickReplies", quickReplies, "missingFact", missingFact,
            "summaryReady", summaryVersion > 0, "summaryVersionId", summaryVersionId(), "summaryText", summaryText,
            "summaryConfirmed", summaryConfirmed, "leadPromptReady", summaryConfirmed,
            "informationCompleteness", summaryVersion > 0 ? "COMPLETE" : "PARTIAL", "degraded", false,
            "messages", messages);
    }
}
