"""
Stand-in for the neighbour script (MainGo.get_neighbour): prints, as a Python list, the other
projects that share the project's groupNum.
"""
import sys

from log_predict_db import query


def neighbours(project):
    return [row[0] for row in query(
        "select ProjectName from project_metrix where ProjectName <> %s and groupNum = "
        "(select groupNum from project_metrix where ProjectName = %s limit 1)", (project, project))]


if __name__ == "__main__":
    print(neighbours(sys.argv[1]))
