"""
Stand-in for the block model's training script, in the three forms that its callers use:
  'test' 'a','b'     train on the quoted projects, test on the quoted test project
                     (crossProject.TrainModel3 to TrainModel8)
  <project> <type>   split that project's blocks into train and test; type 2 takes vectorStruct,
                     4 vectorSemantic, 6 both (crossProject.TrainModel9)
  (no argument)      split all blocks, adding the features of the block in upperTreeBlockId,
                     the call graph (trainModel.TrainModel1)
A block is labelled 1 when logNum > 0. A decision tree is trained and one line with 性能指标
gives its precision, recall and f1 on the test blocks.
"""
import sys

from sklearn.metrics import f1_score, precision_score, recall_score
from sklearn.model_selection import train_test_split
from sklearn.tree import DecisionTreeClassifier

from log_predict_db import query


def numbers(text):
    """The numbers of a "[x, y, ...]" vector; text in another form gives none."""
    text = (text or "").strip()
    if not text.startswith("["):
        return []
    return [float(x) for x in text.strip("[]").split(",") if x.strip()]


def features(rows, feature_type, upper):
    """One list of numbers per block, padded to one length, then those of its caller block."""
    own = {}
    for seq, _, _, struct, semantic, _ in rows:
        own[seq] = (numbers(struct) if feature_type & 2 else []) + (numbers(semantic) if feature_type & 4 else [])
    width = max(len(vector) for vector in own.values())
    own = {seq: vector + [0.0] * (width - len(vector)) for seq, vector in own.items()}
    return [own[row[0]] + (own.get(row[5], [0.0] * width) if upper else []) for row in rows]


def main(args, upper=True):
    rows = query("select b.seq, a.projectName, b.logNum, b.vectorStruct, b.vectorSemantic, b.upperTreeBlockId "
                 "from data_model_2 b join data_model_1 a on b.methodSeq = a.seq where b.vectorStruct is not null")
    cross = len(args) == 2 and args[0].startswith("'")
    if args and not cross:
        rows = [row for row in rows if row[1] == args[0]]
    if len(rows) < 2:
        print("块数据不足")
        return
    x = features(rows, 6 if cross or not args else int(args[1]), upper and not args)
    y = [1 if row[2] > 0 else 0 for row in rows]
    if cross:
        train = [name.strip("'") for name in args[1].split(",")]
        test = args[0].strip("'")
        x_train = [x[i] for i, row in enumerate(rows) if row[1] in train]
        y_train = [y[i] for i, row in enumerate(rows) if row[1] in train]
        x_test = [x[i] for i, row in enumerate(rows) if row[1] == test]
        y_test = [y[i] for i, row in enumerate(rows) if row[1] == test]
    else:
        x_train, x_test, y_train, y_test = train_test_split(x, y, test_size=0.3)
    if not x_train or not x_test:
        print("没有训练或测试的块")
        return
    predicted = DecisionTreeClassifier().fit(x_train, y_train).predict(x_test)
    print("性能指标 precision: %.4f recall: %.4f f1: %.4f" % (
        precision_score(y_test, predicted, zero_division=0),
        recall_score(y_test, predicted, zero_division=0),
        f1_score(y_test, predicted, zero_division=0)))


if __name__ == "__main__":
    main(sys.argv[1:])
